package com.jh.utils;

/** Route of the ad platforms' SDK info text and version. */
public interface PlatformInfoProvider {
    String getPlatformMessage();

    String getPlatformVersion();
}
