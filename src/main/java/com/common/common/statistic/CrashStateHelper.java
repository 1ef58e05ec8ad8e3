/*
 * Puts a default uncaught-exception handler in front of whatever handler was set before install.
 * It records that an uncaught exception happened, so hasException can be polled, and then passes
 * the exception on.
 */
package com.common.common.statistic;

/**
 * 本次运行是否发生过未捕获异常：异常记录后交给原来的处理器
 */
public class CrashStateHelper {
    /**
     * The field is volatile because the handler sets it on the crashing thread while other threads
     * read it.
     */
    private static volatile boolean exception;
    private static boolean installed;

    public static boolean hasException() {
        return exception;
    }

    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                exception = true;
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }
}
