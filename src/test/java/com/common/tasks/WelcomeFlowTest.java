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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Launching the welcome screen runs both task stages in order and ends in the game activity. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeFlowTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    static List<String> ranTasks() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TaskerDispatcher")) {
            if (item.msg.startsWith("run task")) {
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
        assertNull(shadowOf(act).getNextStartedActivity());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(act).getNextStartedActivity());
        answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals(Arrays.asList("AppLaunchTask", "BuglySDKTask", "FirebaseInitTask", "DevicePerformanceTask",
                "DoConfigTask", "AnrMonitorTask", "StartLayoutTask", "EnterConfirmPageTask", "GDPRInitTask",
                "AgeShowTask", "StatisticInitTask", "AppStartTask", "EnterGameTask"), ranTasks());
        Intent game = shadowOf(act).getNextStartedActivity();
        assertEquals("com.common.game.MainGameAct", game.getComponent().getClassName());
        assertTrue(act.isFinishing());
    }
}
