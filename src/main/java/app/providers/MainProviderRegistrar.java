/*
 * Registers one implementation for each cross-module provider interface with the
 * core.AppInitializer singleton. The interface class is the key, and each call creates a new
 * implementation instance at registration time. Seventeen providers go through register, and
 * BuglyProvider alone goes through registerOptional. FeedBackProvider and SensitiveWordProvider
 * are also registered through registerDefault in MiscProviderRegistrar. Which entry wins for those
 * two depends on how AppInitializer treats register and registerDefault.
 */
package app.providers;

import com.adv.core.AdsManagerImp;
import com.common.common.permission.PermissionRequestProviderImp;
import com.common.route.ads.AdsManagerProvider;
import com.common.route.age.AgeProvider;
import com.common.route.announcement.AnnouncementProvider;
import com.common.route.deviceinfo.DeviceInfoProvider;
import com.common.route.feedback.FeedBackProvider;
import com.common.route.gaid.GaidProvider;
import com.common.route.givengift.GivenGiftProvider;
import com.common.route.logcat.LogcatProvider;
import com.common.route.pay.PayProvider;
import com.common.route.permission.PermissionRequestProvider;
import com.common.route.privacy.GDPRProvider;
import com.common.route.privacy.PrivacyBaseProvider;
import com.common.route.rate.RateProvider;
import com.common.route.sensitiveword.SensitiveWordProvider;
import com.common.route.share.ShareProvider;
import com.common.route.statistic.af.AppsFlyerProvider;
import com.common.route.statistic.bugly.BuglyProvider;
import com.common.route.upgrade.ForceUpdateProvider;
import com.google.ads.consent.component.GDPRProviderImpl;

import tracking.BuglyProviderImpl;
import tracking.AdController;
import tracking.AnnouncementProviderImpl;

/** Registers implementations of cross-module providers. */
public final class MainProviderRegistrar {

    /**
     * Each call here creates its instance immediately, so any constructor side effects happen
     * during registration.
     */
    public void registerProviders() {
        core.AppInitializer.getInstance().register(AdsManagerProvider.class, new AdsManagerImp());
        core.AppInitializer.getInstance().register(PermissionRequestProvider.class, new PermissionRequestProviderImp());
        core.AppInitializer.getInstance().register(SensitiveWordProvider.class, new social.SensitiveWordProviderImpl());
        core.AppInitializer.getInstance().register(ShareProvider.class, new social.ShareProviderImpl());
        core.AppInitializer.getInstance().register(FeedBackProvider.class, new feedback.FeedbackProviderImpl());
        core.AppInitializer.getInstance().register(PayProvider.class, new pay.PayProviderImpl());
        core.AppInitializer.getInstance().register(PrivacyBaseProvider.class, new privacy.PrivacyProviderImpl());
        core.AppInitializer.getInstance().register(AnnouncementProvider.class, new AnnouncementProviderImpl());
        core.AppInitializer.getInstance().register(AppsFlyerProvider.class, new tracking.AppsFlyerProviderImpl());
        // The DeviceInfoProvider key is bound to an AdController instance, not to a class named
        // after the interface.
        core.AppInitializer.getInstance().register(DeviceInfoProvider.class, new AdController());
        core.AppInitializer.getInstance().register(GaidProvider.class, new tracking.GaidProviderImpl());
        core.AppInitializer.getInstance().register(GivenGiftProvider.class, new tracking.GivenGiftProviderImpl());
        core.AppInitializer.getInstance().register(LogcatProvider.class, new tracking.LogcatProviderImpl());
        core.AppInitializer.getInstance().register(AgeProvider.class, new compliance.AgeProviderImpl());
        core.AppInitializer.getInstance().register(ForceUpdateProvider.class, new compliance.ForceUpdateProviderImpl());
        core.AppInitializer.getInstance().register(GDPRProvider.class, new GDPRProviderImpl());
        core.AppInitializer.getInstance().register(RateProvider.class, new rate.RateProviderImpl());
        // Bugly uses registerOptional, unlike every other entry above, so its handling follows
        // AppInitializer's optional-registration rules.
        core.AppInitializer.getInstance().registerOptional(BuglyProvider.class, new BuglyProviderImpl());
    }
}
