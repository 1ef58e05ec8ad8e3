/*
 * Drives WelcomeAct under Robolectric through both consent dialogs, with timeouts where a page is
 * left unanswered, and checks which tasks ran, in what order, and that MainGameAct is started. The
 * helpers idle the main looper between real sleeps, because some steps answer from other threads,
 * and they read the tasks that ran from the "TaskerDispatcher" log. One test also measures the
 * foreground time logged as online_time and stored as "liveTime". The last test swaps packaged
 * settings through WelcomeLayoutTest.setting and restores them in a finally block.
 */
package com.common.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.common.common.act.WelcomeAct;
import com.common.common.helper.AdsManagerHelperTest;
import com.common.common.utils.ActivityStackHelper;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.game.MainGameAct;
import com.common.tasker.TaskerDispatcher;
import com.wedobest.dl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Launching the welcome screen runs both task stages in order, held by the consent pages, and ends in the game activity. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeFlowTest {

    /**
     * 50 rounds of idle plus 10 ms of sleep give about 0.5 s of real time for work on other
     * threads to post back to the main looper.
     */
    static void idle() {
        // the splash step answers from the ad controller's thread
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The InterruptedException is wrapped so that callers need not declare it.
                throw new RuntimeException(e);
            }
        }
    }

    /** Answers the dialog on top, which must have the title titleId. */
    static void answer(int titleId, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title check makes a test fail at once if the flow shows a different page than
        // expected, instead of pressing a button on the wrong dialog.
        assertEquals(RuntimeEnvironment.getApplication().getString(titleId), shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        // Idling after the click lets the flow move on to its next page or task.
        idle();
    }

    static Intent started(WelcomeAct act) {
        // This takes the intent off the queue, so a second call returns the next one or null.
        return shadowOf(act).getNextStartedActivity();
    }

    /** The game activity started, waiting up to 10 s for the splash step that answers from another thread. */
    static Intent gameStarted(WelcomeAct act) {
        // peekNextStartedActivity leaves the intent queued; up to 20 rounds of about 0.5 s each
        // give the 10 s wait.
        for (int i = 0; i < 20 && shadowOf(act).peekNextStartedActivity() == null; i++) {
            idle();
        }
        return started(act);
    }

    static List<String> ranTasks() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TaskerDispatcher")) {
            if (item.msg.startsWith("run task")) {
                // Pulls the name out of lines like "run task【AppLaunchTask】"; a line starting with
                // "run task" that lacks the brackets is kept whole.
                names.add(item.msg.replaceAll("run task【(.*)】", "$1"));
            }
        }
        return names;
    }

    @Test
    public void launchRunsTheStagesAndEntersTheGame() {
        WelcomeAct act = Robolectric.buildActivity(WelcomeAct.class).setup().get();
        idle();
        // the privacy confirm page holds the flow until it is answered, then the age notice does
        assertNull(started(act));
        answer(R.string.privacy_confirm_title, DialogInterface.BUTTON_POSITIVE);
        assertNull(started(act));
        answer(R.string.age_tip_title, DialogInterface.BUTTON_POSITIVE);
        Intent game = gameStarted(act);

        // The whole list must match in this order, so an added, missing or moved task fails the
        // test.
        assertEquals(Arrays.asList("AppLaunchTask", "BuglySDKTask", "FirebaseInitTask", "AdsInitTask",
                "DevicePerformanceTask", "DoConfigTask", "AnrMonitorTask", "StartLayoutTask", "EnterConfirmPageTask",
                "GDPRInitTask", "AgeShowTask", "AdsAgreeTask", "StatisticInitTask", "AppStartTask", "WelcomeHelperTask",
                "EnterGameTask"), ranTasks());
        assertEquals("com.common.game.MainGameAct", game.getComponent().getClassName());
        // The welcome activity finishes itself once it has started the game.
        assertTrue(act.isFinishing());
    }

    /** The welcome screen and the game are one stay in the foreground, sent when the game goes to the background. */
    @Test
    public void theGameStayIsSentAsOnePlayTime() throws Exception {
        // the activities and listeners of earlier tests in this process are still in the shared tracker
        AdsManagerHelperTest.reset(ActivityStackHelper.class, ActivityStackHelper.getInstance(null), "startedCount", 0);
        // Both fields of the shared tracker are set back to a zero count and an empty listener
        // list through the reflection helper.
        AdsManagerHelperTest.reset(ActivityStackHelper.class, ActivityStackHelper.getInstance(null), "listeners", new ArrayList<>());
        ActivityController<WelcomeAct> welcome = Robolectric.buildActivity(WelcomeAct.class).setup();
        idle();
        answer(R.string.privacy_confirm_title, DialogInterface.BUTTON_POSITIVE);
        answer(R.string.age_tip_title, DialogInterface.BUTTON_POSITIVE);
        // The game is built from the intent that the welcome screen started, and is set up before
        // the welcome screen stops, so the app never counts as backgrounded in between.
        ActivityController<MainGameAct> game = Robolectric.buildActivity(MainGameAct.class, gameStarted(welcome.get())).setup();
        welcome.pause().stop();
        // Five minutes of fake time, 300 000 ms, pass while only the game is in the foreground.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // Stopping the game sends the app to the background, which is what should send the single
        // online_time event.
        game.pause().stop();
        List<Long> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("COM-StatisticUtils")) {
            if (item.msg.startsWith("new event online_time")) {
                // Keeps only the digits after "_duration_ms=".
                sent.add(Long.parseLong(item.msg.replaceAll(".*_duration_ms=(\\d+).*", "$1")));
            }
        }
        assertEquals(1, sent.size());
        assertTrue(sent.get(0) >= 300_000);
        // "liveTime" holds whole seconds: for example, 300 123 ms is stored as "300".
        assertEquals(sent.get(0) / 1000, Long.parseLong(SharedPreferencesUtil.getInstance().getString(game.get(), "liveTime", "0")));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void inTheEeaTheGdprAnswerHoldsTheAgeNotice() {
        WelcomeAct act = Robolectric.buildActivity(WelcomeAct.class).setup().get();
        idle();
        answer(R.string.privacy_confirm_title, DialogInterface.BUTTON_NEGATIVE);
        answer(R.string.gdpr_title, DialogInterface.BUTTON_POSITIVE);
        // The GDPR answer alone does not start the game; the age notice still has to be answered.
        assertNull(started(act));
        answer(R.string.age_tip_title, DialogInterface.BUTTON_POSITIVE);
        assertEquals("com.common.game.MainGameAct", gameStarted(act).getComponent().getClassName());
    }

    @Test
    public void unansweredPagesTimeOutAndTheFlowGoesOn() {
        WelcomeAct act = Robolectric.buildActivity(WelcomeAct.class).setup().get();
        idle();
        // Each unanswered page gives up after WAIT_TIMEOUT_MS of fake time: after one timeout the
        // game has not started, and after the second the flow goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TaskerDispatcher.WAIT_TIMEOUT_MS));
        assertNull(started(act));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TaskerDispatcher.WAIT_TIMEOUT_MS));
        idle();
        assertEquals("com.common.game.MainGameAct", gameStarted(act).getComponent().getClassName());
    }

    @Test
    public void foreignAndMinTimeHelpersStartTheWelcomeTasksOnce() throws Exception {
        try {
            // Each row holds a setting key, its value, and the helper-name suffix expected in the
            // first "COM-WelcomeActHelper" line.
            for (String[] kv : new String[][]{{"Foreign", "true", "Foreign"}, {"WelcomeActHelperMinTime", "1", "ChinaV1"}}) {
                ShadowLog.clear();
                WelcomeLayoutTest.setting(kv[0], kv[1]);
                Robolectric.buildActivity(WelcomeAct.class).setup();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
                // The setting is removed before the asserts, and the finally block removes both
                // again in case a row fails.
                WelcomeLayoutTest.setting(kv[0], null);
                assertEquals("WelcomeActHelperIn" + kv[2] + " Create ", ShadowLog.getLogsForTag("COM-WelcomeActHelper").get(0).msg);
                // Under these helpers only the two layout tasks run within one second of fake
                // time; the key names the failing row.
                assertEquals(kv[0], Arrays.asList("StartLayoutTask", "EnterConfirmPageTask"), ranTasks());
            }
        } finally {
            WelcomeLayoutTest.setting("Foreign", null);
            WelcomeLayoutTest.setting("WelcomeActHelperMinTime", null);
        }
    }
}
