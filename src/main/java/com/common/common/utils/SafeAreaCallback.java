/*
 * Receives the top cutout inset in pixels, 0 when there is no cutout.
 */
package com.common.common.utils;

public interface SafeAreaCallback {
    void onComplete(int notchHeight);
}
