package com.common.route.feedback;

import android.content.Context;

/** 反馈 route: the user feedback page. */
public interface FeedBackProvider {
    void showFeedback(Context context);

    boolean isShowFeedback();
}
