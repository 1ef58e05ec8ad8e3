/*
 * Checks the start statistics by creating WelcomeAct, running StatisticInitTask, and reading back
 * the lines logged under "COM-StatisticUtils". The first test starts from empty preferences and
 * expects the first-ever and first-of-day flags. The second presets the open count and today's
 * date in "com_common_sp" to stand for earlier opens on the same day, and expects the count to go
 * on with both flags false.
 */
package com.common.tasks;

import static org.junit.Assert.assertTrue;

import com.common.common.UserApp;
import com.common.common.act.WelcomeAct;
import com.common.tasker.TaskerDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Start statistics: app_open with its count and first-ever / first-of-day flags, and the start duration. */
@RunWith(RobolectricTestRunner.class)
public class StatisticInitTaskTest {

    private static List<String> events() {
        // The welcome activity is created before the task runs, as it would be at a real start.
        Robolectric.buildActivity(WelcomeAct.class).create();
        new TaskerDispatcher(new StatisticInitTask()).start();
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("COM-StatisticUtils")) {
            events.add(item.msg);
        }
        return events;
    }

    /**
     * True when some event starts with prefix and contains every part; with no parts given, the
     * prefix alone decides.
     */
    private static boolean has(List<String> events, String prefix, String... parts) {
        for (String e : events) {
            boolean all = e.startsWith(prefix);
            for (String p : parts) {
                all &= e.contains(p);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void firstEverOpenIsFlaggedAndTheStartDurationReported() {
        List<String> events = events();
        // The full event list is the failure message, so a mismatch shows everything that was
        // logged.
        assertTrue(events.toString(), has(events, "event app app_open_life_first_day_first"));
        assertTrue(has(events, "new event app_open ", "count=1", "life_first=true", "day_first=true"));
        assertTrue(has(events, "new event start_act ", "_duration_ms="));
    }

    @Test
    public void laterOpenTheSameDayCountsOnWithoutFlags() {
        // Three earlier opens, dated today in yyyyMMdd form with Locale.US so the digits are
        // ASCII; this run should log count=4.
        UserApp.curApp().getSharedPreferences("com_common_sp", 0).edit().putInt("app_open_count", 3)
                .putString("app_open_day", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())).commit();
        List<String> events = events();
        // The exact plain event is required here, not the first-day-first variant that the first
        // test expects.
        assertTrue(events.toString(), events.contains("event app app_open"));
        assertTrue(has(events, "new event app_open ", "count=4", "life_first=false", "day_first=false"));
    }
}
