/*
 * Extends Task with a run condition and an optional wait. TaskerDispatcher skips the task when
 * getCanRunCondition is false and, after run, may hold the queue until notifyWaitFinish or a
 * timeout. waitFinished and onWaitFinish sit under this object's lock, so the notify may come from
 * another thread or before the dispatcher starts waiting.
 */
package com.common.tasker;

/**
 * 带执行条件和等待通知的启动任务
 */
public abstract class ConditionalTask extends Task {

    private boolean waitFinished;
    private Runnable onWaitFinish;

    //条件为false时任务被跳过
    protected boolean getCanRunCondition() {
        return true;
    }

    protected void notifyNotRunConditionMakeEffect() {
    }

    //run之后读取：true时后续任务等待notifyWaitFinish或超时
    protected boolean waitForNotifyFinish() {
        return false;
    }

    //可在任意线程、也可在等待开始之前调用
    protected void notifyWaitFinish() {
        Runnable next;
        synchronized (this) {
            // Set even with nobody waiting yet, so a later awaitFinish sees it and lets the
            // dispatcher continue at once.
            waitFinished = true;
            next = onWaitFinish;
            onWaitFinish = null;
        }
        // Run outside the lock so the dispatcher's continuation does not hold this task's monitor.
        if (next != null) {
            next.run();
        }
    }

    //已通知时返回false，否则记下通知后要执行的动作
    synchronized boolean awaitFinish(Runnable next) {
        if (waitFinished) {
            return false;
        }
        onWaitFinish = next;
        return true;
    }

    //超时：仍在等待时返回true，之后的通知不再生效
    synchronized boolean cancelWait() {
        boolean waiting = onWaitFinish != null;
        onWaitFinish = null;
        return waiting;
    }
}
