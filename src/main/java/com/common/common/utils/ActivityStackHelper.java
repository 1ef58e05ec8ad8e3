/*
 * Tracks the app's live activities, the top activity and the switch between foreground and
 * background, all from the lifecycle callbacks. startedCount counts activities that are started
 * but not stopped. The app turns background when the count drops to zero, and foreground when it
 * rises from zero after a background. Listeners are told outside the lock, from a copy of the
 * list. All state is guarded by the instance monitor, and getInstance ignores its context.
 */
package com.common.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.common.common.AppForeBackgroundListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Every activity of the app and the foreground/background switch, from the lifecycle callbacks that the launch
 * task registers on the Application (getLifecycleCallbacks).
 */
public class ActivityStackHelper {
    private static ActivityStackHelper instance;

    /**
     * Activities are kept in creation order; getActivities returns a copy so callers cannot change
     * this list.
     */
    private final List<Activity> activities = new ArrayList<>();
    private final List<AppForeBackgroundListener> listeners = new ArrayList<>();
    private Activity topActivity;
    private int startedCount;
    /**
     * Elapsed realtime of the last move to the background. It stays 0 until the first such move,
     * which keeps the very first start from counting as a return to the foreground.
     */
    private long backgroundAt;
    private int lastGoBackDu;

    public static synchronized ActivityStackHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityStackHelper();
        }
        return instance;
    }

    public synchronized Activity getTopActivity() {
        return topActivity;
    }

    public synchronized List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    public synchronized boolean isBackground() {
        return startedCount == 0;
    }

    public synchronized void registerForeBackground(AppForeBackgroundListener listener) {
        listeners.add(listener);
    }

    public synchronized void unregisterForeBackground(AppForeBackgroundListener listener) {
        listeners.remove(listener);
    }

    /** Seconds the app spent in the background the last time it was there. */
    public synchronized int getLastGoBackDu() {
        return lastGoBackDu;
    }

    private synchronized List<AppForeBackgroundListener> listenerCopy() {
        return new ArrayList<>(listeners);
    }

    private void onStarted() {
        boolean foreground;
        synchronized (this) {
            // Only the step from 0 to 1 counts, and only after a background has been seen. For
            // example, leaving at 10000 ms and returning at 73500 ms gives lastGoBackDu 63
            // seconds, truncated.
            foreground = startedCount++ == 0 && backgroundAt > 0;
            if (foreground) {
                lastGoBackDu = (int) ((SystemClock.elapsedRealtime() - backgroundAt) / 1000);
            }
        }
        if (foreground) {
            // Listeners run on a copy, outside the lock. A listener can therefore register,
            // unregister or call back into this class without deadlock or concurrent modification.
            for (AppForeBackgroundListener l : listenerCopy()) {
                l.onAppForeground();
            }
        }
    }

    private void onStopped() {
        boolean background;
        synchronized (this) {
            // The startedCount > 0 check keeps an unmatched stop from driving the count negative.
            // Only the step from 1 to 0 marks the background.
            background = startedCount > 0 && --startedCount == 0;
            if (background) {
                backgroundAt = SystemClock.elapsedRealtime();
            }
        }
        if (background) {
            for (AppForeBackgroundListener l : listenerCopy()) {
                l.onAppBackground();
            }
        }
    }

    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (ActivityStackHelper.this) {
                    activities.add(activity);
                    // A created activity becomes top at once; onActivityResumed later makes
                    // whichever activity resumed the top one.
                    topActivity = activity;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                onStarted();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                synchronized (ActivityStackHelper.this) {
                    topActivity = activity;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                onStopped();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (ActivityStackHelper.this) {
                    activities.remove(activity);
                    if (topActivity == activity) {
                        // When the top activity is destroyed, the most recently created survivor
                        // becomes top, or null when none remains.
                        topActivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
                    }
                }
            }
        };
    }
}
