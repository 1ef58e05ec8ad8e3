package com.common.route.statistic.af;

/** AppsFlyer route: attribution tracking. */
public interface AppsFlyerProvider {
}
