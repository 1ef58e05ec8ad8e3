package com.common.route.privacy;

import android.app.Activity;

/** 隐私 route: the privacy policy and terms pages. */
public interface PrivacyBaseProvider {
    void gotoTermsService(Activity act);

    void gotoPrivacyPolicy(Activity act);
}
