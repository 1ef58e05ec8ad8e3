package com.common.common.utils;

/**
 * The game activity was created (the end of the launch).
 */
public class GameActStartHelper {
    public static void onCreated() {
        LogUtils.d("COM-GameActStart", "game activity created");
    }
}
