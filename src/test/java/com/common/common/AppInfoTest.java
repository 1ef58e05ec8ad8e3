/*
 * Checks that game parameters held in GlobalParamManager survive a simulated process death by way
 * of an activity's saved state, and that app exit and the clear call drop the saved copy. Each
 * check sets a value, saves it, calls loseProcess to empty the live map and reset the restore
 * flag, then recreates or restores and reads the value back.
 */
package com.common.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.Bundle;

import com.common.common.act.ShowWebView;
import com.common.common.utils.GlobalParamManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {
    /**
     * Any activity would do; ShowWebView is built with the title and url extras it reads, and only
     * its saved state matters here.
     */
    private static Intent page() {
        return new Intent(RuntimeEnvironment.getApplication(), ShowWebView.class)
                .putExtra("title", "t").putExtra("url", "about:blank");
    }

    /** As after the process was killed: an empty map and a fresh restore. */
    private static void loseProcess() {
        GlobalParamManager.getInstance().getParamMap().clear();
        UserAppHelper.getInstance().isRestored = false;
    }

    @Test
    public void appInfoIsSavedOnStopRestoredOnRecreateAndClearedOnExit() {
        ActivityController<ShowWebView> page = Robolectric.buildActivity(ShowWebView.class, page()).setup();
        GlobalParamManager.getInstance().setParam("level", 7);
        Bundle state = new Bundle();
        page.pause().saveInstanceState(state).stop();
        loseProcess();

        Robolectric.buildActivity(ShowWebView.class, page()).create(state);
        // The int 7 comes back as the string "7", so the restored values are read as strings.
        assertEquals("7", GlobalParamManager.getInstance().getParamValue("level"));

        SecurityManager old = System.getSecurityManager();
        // Turns System.exit into a SecurityException so doAppExit cannot end the test JVM; the
        // empty checkPermission allows everything else, including putting the old manager back in
        // finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            UserApp.curApp().doAppExit();
            fail("doAppExit returned");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(old);
        }
        // A fresh start, another process loss and a recreate from the same bundle as before must
        // now yield no value for "level".
        UserAppHelper.getInstance().onAppStart();
        loseProcess();
        Robolectric.buildActivity(ShowWebView.class, page()).create(state);
        assertNull(GlobalParamManager.getInstance().getParamValue("level"));
    }

    @Test
    public void theDeprecatedClearForgetsTheSavedCopy() {
        GlobalParamManager.getInstance().setParam("level", 3);
        UserAppHelper.getInstance().saveGParamMap();
        UserAppHelper.getInstance().clearSaveGParamMap();
        loseProcess();
        // After saveGParamMap then clearSaveGParamMap, restoreAppInfo has nothing to bring back.
        UserAppHelper.getInstance().restoreAppInfo();
        assertNull(GlobalParamManager.getInstance().getParamValue("level"));
    }
}
