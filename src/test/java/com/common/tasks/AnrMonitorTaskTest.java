/*
 * Checks that the ANR monitor task, started through TaskerDispatcher with values placed in the
 * online config, logs no stall while the main looper keeps draining its queue, and logs one once
 * the test stops draining it. Each test sets AppTypeHolder.appType. The @After hook puts it back
 * and interrupts every thread named "|ANR-WatchDog|", so a watchdog started by one test stops
 * instead of reporting stalls in later tests of the same process.
 */
package com.common.tasks;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.common.common.AppType;
import com.common.common.AppTypeHolder;
import com.common.common.UserApp;
import com.common.tasker.TaskerDispatcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The ANR monitor reports when the main thread stays blocked past its threshold, and not while it answers. */
@RunWith(RobolectricTestRunner.class)
public class AnrMonitorTaskTest {

    @After
    public void stopWatchDog() {
        // The test switches to a game type, so the default APP type is restored for later tests.
        AppTypeHolder.appType = AppType.APP;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("|ANR-WatchDog|")) {
                t.interrupt();
            }
        }
    }

    /**
     * Only an exact match of the whole message counts; a message that merely contains msg is not
     * found.
     */
    private static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AnrMonitorTask.TAG)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void blockedMainThreadIsReported() throws Exception {
        // a game app that is offline: the report is logged, and the app is not closed
        AppTypeHolder.appType = AppType.UNITY3D_GAME_APP;
        // A null active network makes the device look offline, which is the case that produces the
        // offline message checked at the end.
        shadowOf((ConnectivityManager) UserApp.curApp().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The task reads these values as strings from the "online_config" preferences; a delay of
        // "0" lets monitoring begin at once.
        UserApp.curApp().getSharedPreferences("online_config", 0).edit().putString("enable_anr_monitor", "1")
                .putString("anr_monitor_delay_sec", "0").putString("anr_monitor_setting", "50_1000").commit();
        new TaskerDispatcher(new AnrMonitorTask()).start();

        // 60 rounds of idle plus 25 ms of sleep give about 1.5 s of real time in which every check
        // posted to the main looper is answered.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertFalse(logged("监控到了主线程ANR卡顿"));

        // The looper is no longer idled, so posted checks stay queued; this waits up to 200 × 20
        // ms = 4 s for the report.
        for (int i = 0; i < 200 && !logged("当前处于断网状态，不进行ANR异常捕获"); i++) {
            Thread.sleep(20);
        }
        assertTrue(logged("监控到了主线程ANR卡顿"));
        assertTrue(logged("当前处于断网状态，不进行ANR异常捕获"));
    }
}
