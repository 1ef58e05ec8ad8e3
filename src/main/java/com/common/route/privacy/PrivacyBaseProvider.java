package com.common.route.privacy;

/** 隐私 route: the privacy policy and terms pages. */
public interface PrivacyBaseProvider {
}
