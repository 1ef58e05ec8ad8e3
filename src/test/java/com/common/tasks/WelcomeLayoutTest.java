/*
 * Checks how StartLayoutTask lays out a newly created WelcomeAct by reading the colour of the
 * background layer, the visibility of the logo, and the anti-addiction text. Packaged settings are
 * changed through reflection on the static Properties inside ConfigHelper, and ChannelHelper is
 * initialised again after each change so that it sees the new value. The @After hook removes the
 * pure-mode keys and restores channel "official" with id "0", because these values live in static
 * state shared by every test in the process.
 */
package com.common.tasks;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.TextView;

import com.common.common.ConfigHelper;
import com.common.common.UserApp;
import com.common.common.act.WelcomeAct;
import com.common.common.utils.ChannelHelper;
import com.common.tasker.TaskerDispatcher;
import com.wedobest.dl.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Properties;

/** StartLayoutTask lays out the welcome screen: background by orientation, channel and pure mode, logo, anti-addiction text. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeLayoutTest {

    /** Changes a packaged setting for this test (ConfigHelper reads its file once). */
    static void setting(String key, String value) throws Exception {
        // Forces the one-time load of the settings file first, so the edit below is not
        // overwritten by a load that happens later.
        ConfigHelper.getString(key, null);
        Field field = ConfigHelper.class.getDeclaredField("props");
        field.setAccessible(true);
        Properties props = (Properties) field.get(null);
        // A null value removes the key, which puts the setting back to absent.
        if (value == null) {
            props.remove(key);
        } else {
            props.setProperty(key, value);
        }
        ChannelHelper.getInstance().init(UserApp.curApp());
    }

    @After
    public void restoreSettings() throws Exception {
        setting("PureMode", null);
        setting("PureBgColor", null);
        setting("ChannelId", "0");
        setting("Channel", "official");
    }

    /**
     * The activity is only created, then the layout task runs directly on it without the rest of
     * the start flow.
     */
    private static Activity layOut() {
        Activity act = Robolectric.buildActivity(WelcomeAct.class).create().get();
        new TaskerDispatcher(new StartLayoutTask()).start();
        return act;
    }

    private static int bgColor(Activity act) {
        LayerDrawable bg = (LayerDrawable) act.findViewById(R.id.welcome).getBackground();
        android.graphics.drawable.Drawable layer = bg.findDrawableByLayerId(R.id.bg);
        // The bg layer may be a plain colour or a gradient, depending on the layout, so both kinds
        // are read.
        return layer instanceof ColorDrawable ? ((ColorDrawable) layer).getColor()
                : ((GradientDrawable) layer).getColor().getDefaultColor();
    }

    @Test
    public void portraitOfficialChannelShowsLogoAndAntiAddictionText() {
        // "extra_tip" from the online config is expected on a new line after the anti-addiction
        // text.
        UserApp.curApp().getSharedPreferences("online_config", 0).edit().putString("extra_tip", "tip").commit();
        Activity act = layOut();
        assertEquals(0xFF2E7D32, bgColor(act));
        assertEquals(View.VISIBLE, act.findViewById(R.id.img_channel).getVisibility());
        TextView beian = act.findViewById(R.id.tx_beian);
        assertEquals(View.VISIBLE, beian.getVisibility());
        assertEquals(act.getString(R.string.fangchengmi) + "\ntip", beian.getText().toString());
    }

    @Test
    public void landscapeGoogleChannelUsesTheCentredBackgroundWithoutLogo() throws Exception {
        setting("Channel", "google_play");
        // "+land" adds the landscape qualifier to the current configuration before the activity is
        // built.
        RuntimeEnvironment.setQualifiers("+land");
        Activity act = layOut();
        assertEquals(0xFFEF6C00, bgColor(act));
        assertEquals(View.GONE, act.findViewById(R.id.img_channel).getVisibility());
    }

    @Test
    public void pureModeTakesTheChannelColourAndHidesTheText() throws Exception {
        setting("PureMode", "true");
        // With ChannelId "1" the expected colour is the second of the two colon-separated entries,
        // with full alpha: "#222222" becomes 0xFF222222.
        setting("PureBgColor", "#111111:#222222");
        setting("ChannelId", "1");
        Activity act = layOut();
        assertEquals(0xFF222222, bgColor(act));
        assertEquals(View.INVISIBLE, act.findViewById(R.id.tx_beian).getVisibility());
    }
}
