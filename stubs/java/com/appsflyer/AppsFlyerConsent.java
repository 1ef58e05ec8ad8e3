// Stand-in for the AppsFlyer SDK: AppsFlyerConsent, the user's consent handed to setConsentData.
package com.appsflyer;

public class AppsFlyerConsent {
    public final boolean isUserSubjectToGDPR;
    public final boolean hasConsentForDataUsage;
    public final boolean hasConsentForAdsPersonalization;

    private AppsFlyerConsent(boolean gdpr, boolean dataUsage, boolean adsPersonalization) {
        isUserSubjectToGDPR = gdpr;
        hasConsentForDataUsage = dataUsage;
        hasConsentForAdsPersonalization = adsPersonalization;
    }

    public static AppsFlyerConsent forGDPRUser(boolean hasConsentForDataUsage, boolean hasConsentForAdsPersonalization) {
        return new AppsFlyerConsent(true, hasConsentForDataUsage, hasConsentForAdsPersonalization);
    }

    public static AppsFlyerConsent forNonGDPRUser() {
        return new AppsFlyerConsent(false, false, false);
    }
}
