package com.common.route.rate;

import android.content.Context;

/** 评分 route: the in-app rating. */
public interface RateProvider {
    void showRate(Context context);
}
