package examples;

import android.app.Activity;
import android.os.Bundle;

import app.activity.ActivityDelegate;

import com.common.common.UserAppHelper;
import com.common.common.utils.GlobalParamManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Example: a host activity that extends a plain Activity (not BaseAct) gets BaseAct's behaviour through
 * ActivityDelegate; each lifecycle override hands the delegate its own super call.
 * Run: mvn -B -q test -Dtest=HostActivityExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostActivityExample {

    public static class HostActivity extends Activity {
        private final ActivityDelegate delegate = new ActivityDelegate() {};

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // restores app info when recreated, then sets up the BaseActivityHelper
            delegate.restoreInstanceState(savedInstanceState, () -> { super.onCreate(savedInstanceState); return null; });
        }

        @Override
        protected void onRestoreInstanceState(Bundle savedInstanceState) {
            delegate.setRestoreCallback(savedInstanceState, () -> { super.onRestoreInstanceState(savedInstanceState); return null; });
        }

        @Override
        protected void onResume() {
            delegate.setResumeCallback(() -> { super.onResume(); return null; });
        }

        @Override
        protected void onPause() {
            delegate.setLeaveCallback(() -> { super.onPause(); return null; });
        }

        @Override
        protected void onStop() {
            // saves app info, then stops
            delegate.setSaveStateCallback(() -> { super.onStop(); return null; });
        }
    }

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        GlobalParamManager.getInstance().setParam("level", "7");
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        host.pause().stop();
        System.out.println("saved app info, level=" + GlobalParamManager.getInstance().getParamValue("level"));
        host.recreate().resume();
        System.out.println("host recreated and resumed: " + UserAppHelper.lastActName);
    }
}
