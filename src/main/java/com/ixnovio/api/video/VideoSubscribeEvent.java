package com.ixnovio.api.video;

/**
 * what VideoAct tells the ad view that started it
 */
public enum VideoSubscribeEvent {
    clickEvent, completeEvent, closeEvent
}
