package com.jh.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.common.common.UserAppHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Network state for the ad controllers: whether requests stop for lack of network, and keyed
 * tasks that run once the network is there (checked again every few seconds while it is not).
 */
public class NetworkStateManager {
    private static final long RECHECK_MS = 5000;
    private static NetworkStateManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> pending = new HashMap<>();

    public interface TimeDownCallback {
        void taskTimeDown();
    }

    public static synchronized NetworkStateManager getInstance() {
        if (instance == null) {
            instance = new NetworkStateManager();
        }
        return instance;
    }

    public boolean isStopRequestWithNoNet() {
        Context context = UserAppHelper.curApp();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }

    /** Runs the callback on the main looper as soon as there is a network; a new task replaces the key's old one. */
    public void addTimeTask(final String key, final TimeDownCallback callback) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (isStopRequestWithNoNet()) {
                    handler.postDelayed(this, RECHECK_MS);
                    return;
                }
                synchronized (pending) {
                    pending.remove(key);
                }
                callback.taskTimeDown();
            }
        };
        synchronized (pending) {
            Runnable old = pending.put(key, task);
            if (old != null) {
                handler.removeCallbacks(old);
            }
        }
        handler.post(task);
    }
}
