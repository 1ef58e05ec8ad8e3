/*
 * Shows the order in which a host drives an ActivityAwarePlugin. setupChannel reads the title from
 * the query parameters, attachToActivity keeps the activity and sets its title, and
 * detachFromActivity drops the activity before it is destroyed. The run test prints the activity
 * and its title after attach, and null after detach.
 */
package examples;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import app.bridge.ActivityAwarePlugin;
import app.bridge.MessageSink;

import com.common.common.UserAppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/**
 * Example: a plugin (ActivityAwarePlugin) set up with its channel, attached to an activity and detached.
 * Run: mvn -B -q test -Dtest=PluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {

    public static class TitlePlugin extends ActivityAwarePlugin {
        public String title;
        public Activity activity;

        @Override
        public void setupChannel(@NonNull Context applicationContext, @NonNull MessageSink messageSink,
                                 @NonNull Map<String, Object> messageObj, @NonNull Map<String, String> queryParameters) {
            // Stays null when the query has no "title" key, and attach then passes null to
            // setTitle.
            title = queryParameters.get("title");
        }

        @Override
        public void attachToActivity(@NonNull Activity contextActivity) {
            activity = contextActivity;
            // Relies on setupChannel having run first; otherwise the title set here is null.
            activity.setTitle(title);
        }

        @Override
        public void detachFromActivity() {
            // Clearing the reference keeps the plugin from holding on to the activity that run
            // then destroys.
            activity = null;
        }
    }

    @Test
    public void run() {
        Map<String, String> query = new HashMap<>();
        query.put("title", "plugin");
        TitlePlugin plugin = new TitlePlugin();
        plugin.setupChannel(UserAppHelper.curApp(), new MessageSink() {}, new HashMap<>(), query);
        ActivityController<Activity> act = Robolectric.buildActivity(Activity.class).setup();
        plugin.attachToActivity(act.get());
        System.out.println("attached: " + plugin.activity + " title=" + act.get().getTitle());
        plugin.detachFromActivity();
        act.destroy();
        System.out.println("detached: " + plugin.activity);
    }
}
