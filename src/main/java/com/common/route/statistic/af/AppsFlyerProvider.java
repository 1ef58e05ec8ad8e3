package com.common.route.statistic.af;

import android.app.Application;
import android.content.Context;

/** AppsFlyer route: attribution tracking. */
public interface AppsFlyerProvider {
    /** isCacheEnabled: delay mode, the session waits for play time or triggerDelayedInit. */
    void initialize(Application application, boolean isCacheEnabled);

    void triggerDelayedInit();

    void trackDayStart(Context context);

    void trackTimeLevel(int hours);

    void trackRevenue(Context context, Float amount, String contentType, String contentId, String currency);

    void trackEvent(Context context, String eventName);

    /** Play time in seconds, now and at the last update. */
    void onPlayTimeUpdate(Long curPlayTime, int mPlayTimeOld);
}
