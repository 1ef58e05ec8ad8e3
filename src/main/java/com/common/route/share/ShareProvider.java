package com.common.route.share;

import android.app.Activity;

/** 分享 route: sharing. */
public interface ShareProvider {
    /** Shares title and content (with the link) to the packages given, or any app when none. */
    void share(Activity act, int objectId, String title, String content, String imagePath, String[] packages, int type);
}
