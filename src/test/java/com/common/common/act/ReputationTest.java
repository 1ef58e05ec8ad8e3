/*
 * Drives the rating prompt of MainActAppCompat by building RatedAct again and again: no dialog on
 * the first two starts, one on the third, none again the same day, and after a yes click and the
 * store result, a new one on each of three simulated days before it stops. dayPassed writes "0" to
 * reputation_time so the stored time looks long past.
 */
package com.common.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.common.common.UserApp;
import com.wedobest.dl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReputationTest {
    /** An app whose main activity asks for ratings. */
    public static class RatedAct extends MainActAppCompat {
        public RatedAct() {
            reputationEnabled = true;
        }
    }

    private RatedAct last;

    /**
     * Returns the latest dialog Robolectric saw, null if none was shown yet, so getting the same
     * dialog back means no new prompt.
     */
    private Dialog start(int times) {
        for (int i = 0; i < times; i++) {
            last = Robolectric.buildActivity(RatedAct.class).setup().get();
        }
        return ShadowDialog.getLatestDialog();
    }

    private static void dayPassed() {
        UserApp.curApp().setSharePrefParamValue("reputation_time", "0");
    }

    @Test
    public void promptFromTheThirdStartOncePerDayUntilRated() {
        assertNull(start(2));
        Dialog first = start(1);
        assertSame(first, start(3)); // the same day: no new prompt

        first.findViewById(R.id.btn_reputation_yes).performClick();
        ShadowActivity.IntentForResult store = shadowOf(last).getNextStartedActivityForResult();
        // Request code 119 ties the store result fed back below to the prompt's request.
        assertEquals(119, store.requestCode);
        assertEquals("market://details?id=com.wedobest.dl", store.intent.getDataString());
        shadowOf(last).receiveResult(store.intent, Activity.RESULT_OK, null);

        Dialog shown = first;
        for (int i = 0; i < 3; i++) {
            dayPassed();
            Dialog next = start(3);
            assertNotSame(shown, next);
            shown = next;
        }
        dayPassed();
        assertSame(shown, start(3)); // rated: it stops
        assertEquals("3", UserApp.curApp().getSharePrefParamValue("reputation_times", "0"));
    }
}
