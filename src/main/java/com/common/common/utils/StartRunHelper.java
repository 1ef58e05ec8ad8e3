/*
 * Only logs a debug line when onStartRun is called; the shared instance holds no state.
 */
package com.common.common.utils;

/**
 * The game activity's first resume.
 */
public class StartRunHelper {
    private static final StartRunHelper instance = new StartRunHelper();

    public static StartRunHelper getInstance() {
        return instance;
    }

    public void onStartRun() {
        LogUtils.d("COM-StartRunHelper", "onStartRun");
    }
}
