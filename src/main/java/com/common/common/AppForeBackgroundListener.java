/*
 * Callback pair invoked when the app moves between foreground and background.
 */
package com.common.common;

/**
 * 前后台切换监听
 */
public interface AppForeBackgroundListener {
    void onAppForeground();

    void onAppBackground();
}
