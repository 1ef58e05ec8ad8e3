/*
 * Checks that TitlePlugin, once set up with a "title" parameter, keeps the Activity it is attached
 * to and sets that title on it. It drops the reference again on detach.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.common.common.UserAppHelper;

import examples.PluginExample.TitlePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActivityAwarePluginTest {

    @Test
    public void pluginAttachesToTheActivityAndDetaches() {
        TitlePlugin plugin = new TitlePlugin();
        // An empty MessageSink and an empty map leave only the title parameter in play.
        plugin.setupChannel(UserAppHelper.curApp(), new MessageSink() {}, new HashMap<>(), Map.of("title", "plugin"));
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.attachToActivity(act);
        assertSame(act, plugin.activity);
        assertEquals("plugin", act.getTitle());
        plugin.detachFromActivity();
        assertNull(plugin.activity);
    }
}
