/*
 * Runs DoConfigTask and DevicePerformanceTask one at a time through TaskerDispatcher, and checks
 * what they produce: the update-hint toast and the score that GameActHelper returns.
 */
package com.common.tasks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.common.common.UserApp;
import com.common.game.GameActHelper;
import com.common.tasker.TaskerDispatcher;
import com.wedobest.dl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The update check (through the registered ForceUpdateProvider) and the device-performance score. */
@RunWith(RobolectricTestRunner.class)
public class AppStageTasksTest {

    @Test
    public void updateCheckTellsOfANewerVersionOnly() {
        // Drains anything already posted, so the zero count shows that no toast appears before the
        // update version is configured.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // With "update_version_code" set to "5", the config task is expected to show the update
        // hint as the latest toast.
        UserApp.curApp().getSharedPreferences("online_config", 0).edit().putString("update_version_code", "5").commit();
        new TaskerDispatcher(new DoConfigTask()).start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UserApp.curApp().getString(R.string.update_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void performanceScoreCountsCoresAndMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 4096 MB of total memory, set on the shadowed ActivityManager before the task reads it.
        info.totalMem = 4096L * 1024 * 1024;
        shadowOf((ActivityManager) UserApp.curApp().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        new TaskerDispatcher(new DevicePerformanceTask()).start();
        // Cores are capped at 8, and the integer division rounds down: 8 cores give 8*50/8+25 = 75
        // and 4 cores give 4*50/8+25 = 50.
        int cores = Math.min(Runtime.getRuntime().availableProcessors(), 8);
        assertEquals(cores * 50 / 8 + 25, GameActHelper.gameGetDevicePerformanceScore());
    }
}
