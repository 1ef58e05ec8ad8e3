package com.common.route.ads;

/** 广告 route: the ad manager. */
public interface AdsManagerProvider {
}
