// Stand-in for the modified fork of ANR-WatchDog (com.github.anrwatchdog) that the app calls: a
// two-int constructor, a listener with no argument and setIgnoreDebugger(boolean). A worker thread
// posts a tick to the main looper every precision ms; when a tick stays unrun for threshold ms the
// listener is called on that thread, once per stall.
package com.github.anrwatchdog;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

public class ANRWatchDog extends Thread {

    public interface ANRListener {
        void onAppNotResponding();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int precision;
    private final int threshold;
    private ANRListener listener;
    private boolean ignoreDebugger;
    private volatile long tickPostedAt;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tickPostedAt = 0;
        }
    };

    public ANRWatchDog(int precision, int threshold) {
        super("|ANR-WatchDog|");
        this.precision = precision;
        this.threshold = threshold;
        setDaemon(true);
    }

    public ANRWatchDog setANRListener(ANRListener listener) {
        this.listener = listener;
        return this;
    }

    // true reports stalls even while a debugger is attached.
    public ANRWatchDog setIgnoreDebugger(boolean ignoreDebugger) {
        this.ignoreDebugger = ignoreDebugger;
        return this;
    }

    private static long now() {
        return System.nanoTime() / 1000000L + 1;
    }

    @Override
    public void run() {
        boolean reported = false;
        while (!isInterrupted()) {
            if (tickPostedAt == 0) {
                reported = false;
                tickPostedAt = now();
                mainHandler.post(ticker);
            }
            try {
                Thread.sleep(precision);
            } catch (InterruptedException e) {
                return;
            }
            long posted = tickPostedAt;
            if (!reported && posted != 0 && now() - posted >= threshold
                    && (ignoreDebugger || !Debug.isDebuggerConnected())) {
                reported = true;
                if (listener != null) {
                    listener.onAppNotResponding();
                }
            }
        }
    }
}
