package com.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.common.common.act.v2.ActivityStack;
import com.common.common.net.HostConfigManager;
import com.jh.biddingkit.remote.RemoteBidAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import houseads.HouseAdServer;
import ortb.OrtbServer;

/**
 * The start command (README): Robolectric creates the Application from the manifest, then this starts the
 * launcher activity and every activity the app starts after it, running the main looper until the game activity
 * is up or 60 s of app time have passed, and prints what the app logs. The OpenRTB bidding endpoint is the local
 * stand-in server (ortb.OrtbServer), bidding 1 for every impression; the house-ad server (the "adsapi" host)
 * is the local houseads.HouseAdServer. App time keeps to real time, so their answers arrive in it. Not part of
 * the test run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        HostConfigManager.getInstance().setBizHost("adsapi", HouseAdServer.start().getHost());
        System.out.println("Application: " + app.getClass().getName());
        OrtbServer bidder = OrtbServer.start();
        bidder.price = 1;
        app.getSharedPreferences("online_config", 0).edit().putString(RemoteBidAction.SERVER_URL_KEY, bidder.getUrl()).commit();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = null;
        for (int ms = 0; ms < 60_000 && ActivityStack.getInstance().getGameAct() == null; ms += 100) {
            if (next != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("Starting " + cls.getName());
                top = Robolectric.buildActivity(cls, next).setup().get();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100); // app time keeps to real time, which the servers answer in
            next = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("Top activity: " + (top == null ? "none" : top.getClass().getName())
                + ", game activity up: " + (ActivityStack.getInstance().getGameAct() != null));
    }
}
