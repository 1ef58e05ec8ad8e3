/*
 * Runs HostActivity under Robolectric through setup, pause, stop and recreate. It checks what the
 * activity helper records: the restored flag, the last activity name, the COM-BaseActivityHelper
 * log lines and a global parameter carried across the recreate.
 */
package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.common.common.UserAppHelper;
import com.common.common.utils.GlobalParamManager;

import examples.HostActivityExample.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ActivityDelegateTest {

    @Test
    public void hostSavesAndRestoresAppInfoAndForwardsResumeAndPause() throws Exception {
        // Reflection is needed because the flag is a private field of the shared UserAppHelper
        // singleton.
        Field restored = UserAppHelper.class.getDeclaredField("isRestored"); // a new process: nothing restored yet
        restored.setAccessible(true);
        restored.set(UserAppHelper.getInstance(), false);
        GlobalParamManager.getInstance().setParam("level", "7");

        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        assertFalse(UserAppHelper.getInstance().isRestored()); // first create has no bundle
        assertEquals(HostActivity.class.getName(), UserAppHelper.lastActName);
        host.pause().stop();
        List<String> logs = ShadowLog.getLogsForTag("COM-BaseActivityHelper").stream()
                .map(l -> l.msg).collect(Collectors.toList());
        // The exact list fixes the order and shows that stop writes no line under this tag.
        assertEquals(List.of("init HostActivity", "onResume HostActivity", "onPause HostActivity"), logs);

        // Parameters are re-initialised before the recreate, yet level is expected to read 7 after
        // it, so the value has to come back with the restored state.
        GlobalParamManager.getInstance().init();
        host.recreate();
        assertTrue(UserAppHelper.getInstance().isRestored());
        assertEquals("7", GlobalParamManager.getInstance().getParamValue("level"));
    }
}
