/*
 * Walks the task array on the main thread with a cursor, next, that persists across calls. start
 * runs plain tasks, skips conditional ones whose condition fails, and returns early when a run
 * task asks to wait. The wait resumes start from the same cursor either when the task notifies,
 * posted to the main handler, or after WAIT_TIMEOUT_MS, whichever clears the task's pending action
 * first.
 */
package com.common.tasker;

import android.os.Handler;
import android.os.Looper;

import com.common.common.utils.LogUtils;

/**
 * 按顺序在主线程执行启动任务：条件不满足的任务跳过，等待中的任务在通知或超时后继续
 */
public class TaskerDispatcher {

    private static final String TAG = "TaskerDispatcher";

    public static final long WAIT_TIMEOUT_MS = 10000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Task[] tasks;
    /**
     * Advanced before each task runs, so a re-entered start never repeats one.
     */
    private int next;

    public TaskerDispatcher(Task... tasks) {
        this.tasks = tasks;
    }

    //在主线程调用：不等待的任务直接依次执行完
    public void start() {
        while (next < tasks.length) {
            Task task = tasks[next++];
            if (!(task instanceof ConditionalTask)) {
                LogUtils.log(TAG, "run task【" + task.mName + "】");
                task.run();
                continue;
            }
            final ConditionalTask conditionalTask = (ConditionalTask) task;
            if (!conditionalTask.getCanRunCondition()) {
                conditionalTask.notifyNotRunConditionMakeEffect();
                continue;
            }
            LogUtils.log(TAG, "run task【" + task.mName + "】");
            conditionalTask.run();
            // If the task already notified during run, awaitFinish returns false and the loop
            // continues without waiting.
            if (conditionalTask.waitForNotifyFinish() && waitFor(conditionalTask)) {
                return;
            }
        }
        LogUtils.log(TAG, "all tasks finished");
    }

    private boolean waitFor(final ConditionalTask task) {
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                if (task.cancelWait()) {
                    LogUtils.log(TAG, "wait timeout of task【" + task.mName + "】");
                    start();
                }
            }
        };
        // Only one path restarts the queue. The notify path cancels the timeout, and the timeout
        // path clears the pending action through cancelWait, so a late notify finds nothing to
        // run.
        boolean waiting = task.awaitFinish(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.removeCallbacks(timeout);
                        start();
                    }
                });
            }
        });
        if (waiting) {
            LogUtils.log(TAG, "wait for task【" + task.mName + "】");
            // With 10000 ms, a task that never notifies holds the queue for ten seconds, and then
            // the remaining tasks run.
            handler.postDelayed(timeout, WAIT_TIMEOUT_MS);
        }
        return waiting;
    }
}
