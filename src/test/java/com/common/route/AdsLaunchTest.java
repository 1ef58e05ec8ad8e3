/*
 * Drives the welcome activity under Robolectric to check the ad part of the launch. The ad SDK
 * manager starts only after both consent dialogs are accepted. With no splash entries in the ad
 * config, the flow goes straight to the game activity. The splash route calls its completion
 * callback a single time. The tests share the SdkConfigStore singleton and edit its ad configs,
 * and consent() must run after the activity is set up so that its dialogs exist.
 */
package com.common.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.common.common.act.WelcomeAct;
import com.common.game.MainGameAct;
import com.jh.adapters.NetMarvelInitManager;
import com.jh.configmanager.AdConfigManager;
import com.jh.sdk.SdkConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The ad steps of the launch: the ad SDKs after consent, and the splash. */
@RunWith(RobolectricTestRunner.class)
public class AdsLaunchTest {
    /**
     * Records each callback outcome in order, so a test can check which outcome came and how many
     * times. JUnit makes a new test instance per test, so the list starts empty each time.
     */
    private final List<String> calls = new ArrayList<>();

    private final WelcomeActRoute.WelcomeActCompleteInterface callback = new WelcomeActRoute.WelcomeActCompleteInterface() {
        @Override
        public void onFail() {
            calls.add("fail");
        }

        @Override
        public void onSuccess() {
            calls.add("success");
        }
    };

    /** Answers the privacy page, then the age notice. */
    private static void consent() {
        // One round per dialog. Each round drains the main looper so the pending dialog is shown,
        // then clicks its positive button; the age notice appears only after the privacy page is
        // answered.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Drains the looper once more so work queued by the second answer runs before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void adSdksOfTheLoadedConfigStartAfterConsent() throws Exception {
        // Clears the static singleton by reflection so getInstance builds a new, uninitialised
        // manager. Without this, an instance left by an earlier test could already report isInit
        // true and fail the first assertion.
        Field instance = NetMarvelInitManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // the app stage loaded the config; it names NetMarvel (228)
        assertNotNull(SdkConfigStore.getInstance().getBannerConfig(AdConfigManager.ADS_TYPE_BANNER, 0));
        Robolectric.buildActivity(WelcomeAct.class).setup();
        assertFalse(NetMarvelInitManager.getInstance().isInit());
        consent();
        assertTrue(NetMarvelInitManager.getInstance().isInit());
    }

    @Test
    public void withNoSplashConfiguredTheFlowEntersTheGameAtOnce() {
        // Both splash keys are removed, so the route has no splash to show and the game activity
        // is the next one started once consent is given.
        SdkConfigStore.getInstance().adConfigs.remove("SPLASH");
        SdkConfigStore.getInstance().adConfigs.remove("SPLASH2");
        WelcomeAct welcome = Robolectric.buildActivity(WelcomeAct.class).setup().get();
        consent();
        assertEquals(MainGameAct.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCallbackIsCalledOnce() {
        // With every ad config cleared, the splash task ends in failure. Starting it twice checks
        // that the callback fires for the first start only, so the list holds a single fail entry.
        SdkConfigStore.getInstance().adConfigs.clear();
        WelcomeActRoute.getInstance().setSplashCallback(callback);
        WelcomeActRoute.getInstance().startSplashTask();
        WelcomeActRoute.getInstance().startSplashTask();
        assertEquals("[fail]", calls.toString());
    }
}
