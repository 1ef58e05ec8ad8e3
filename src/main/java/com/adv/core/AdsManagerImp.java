package com.adv.core;

import com.common.route.ads.AdsManagerProvider;

/** The ad manager behind the AdsManagerProvider route. */
public class AdsManagerImp implements AdsManagerProvider {
}
