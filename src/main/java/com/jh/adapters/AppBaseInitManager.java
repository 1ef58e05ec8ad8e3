/*
 * Coordinates a single SDK start for all callers. The state moves from IDLE to INITING to DONE,
 * and a failure returns it to IDLE so that a later initSDK tries again. Callers that arrive while
 * INITING are queued. Subclasses report the outcome through OnInitSuccess or OnInitFaile, which
 * flush the queue on the main thread. A call made after DONE is answered at once, on the caller's
 * own thread.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jh.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts one network's SDK once for all its adapters. The first initSDK keeps its id (FIRSTID),
 * pushes the privacy states and calls initPlatforSDK; the listeners of calls made meanwhile wait
 * for the result. After a failure the next initSDK tries again.
 */
public abstract class AppBaseInitManager {
    private static final int IDLE = 0, INITING = 1, DONE = 2;

    protected String TAG = "AppBaseInitManager ";
    /**
     * Holds the id of the call that started the current attempt; the ids of calls that only queue
     * are dropped.
     */
    protected String FIRSTID = "";
    protected String initErrorMsg = "";
    private int state = IDLE;
    private final List<OnInitListener> listeners = new ArrayList<>();

    public interface OnInitListener {
        void onInitSucceed(Object o);

        void onInitFail(Object o);
    }

    public abstract void initPlatforSDK(Context context);

    public void updatePrivacyStates() {
    }

    public boolean isInit() {
        return state == DONE;
    }

    public void initSDK(Context context, String firstId, OnInitListener listener) {
        // The state checks and the queueing happen under the lock, so only one caller can move the
        // state from IDLE to INITING.
        synchronized (this) {
            if (state == DONE) {
                if (listener != null) {
                    listener.onInitSucceed(null);
                }
                return;
            }
            if (listener != null) {
                listeners.add(listener);
            }
            if (state == INITING) {
                return;
            }
            state = INITING;
            FIRSTID = firstId;
        }
        LogUtil.LogDByDebug(TAG + "initSDK " + firstId);
        // Privacy states are pushed before the platform start. Both calls run outside the lock, so
        // a success callback that fires synchronously can still take the lock in finish.
        updatePrivacyStates();
        initPlatforSDK(context);
    }

    protected void OnInitSuccess(Object o) {
        finish(DONE, o);
    }

    protected void OnInitFaile(Object o) {
        LogUtil.LogDByDebug(TAG + "init failed " + o);
        finish(IDLE, o);
    }

    private void finish(final int result, final Object o) {
        // Copying and clearing under the lock means each queued listener is notified once, and
        // listeners added after this point belong to the next attempt.
        final List<OnInitListener> waiting;
        synchronized (this) {
            state = result;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        // Queued listeners run on the main thread even when the SDK reports from another thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (OnInitListener l : waiting) {
                    if (result == DONE) {
                        l.onInitSucceed(o);
                    } else {
                        l.onInitFail(o);
                    }
                }
            }
        });
    }
}
