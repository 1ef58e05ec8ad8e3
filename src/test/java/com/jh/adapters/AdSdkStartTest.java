/*
 * Checks the ad SDK start: the config is loaded, UnionAdsManager starts the SDKs that the config
 * names, and after the main looper is idled the Mintegral, Pubmatic and NetMarvel init managers
 * each report isInit.
 */
package com.jh.adapters;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jh.configmanager.AdConfigManager;
import com.jh.manager.UnionAdsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdSdkStartTest {

    /** As the start's ad tasks do: the config names the platforms, the DAUAdsApp registry starts their SDKs. */
    @Test
    public void startInitialisesTheSdksOfTheConfiguredPlatforms() {
        // These two singletons are cleared, so an instance left initialised by an earlier test
        // cannot satisfy the asserts.
        MintegralInitManager.instance = null;
        PubmaticInitManager.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        AdConfigManager.getInstance().loadConfig(app);
        UnionAdsManager.getInstance().initAdsSdk(app);
        // Idling runs any init work that was posted to the main looper.
        ShadowLooper.idleMainLooper();
        assertTrue(MintegralInitManager.getInstance().isInit());
        assertTrue(PubmaticInitManager.getInstance().isInit());
        assertTrue(NetMarvelInitManager.getInstance().isInit());
    }
}
