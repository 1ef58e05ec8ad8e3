/*
 * Holds the channel name and id, read from the packaged settings at init. The derived values are
 * read anew on each call and fall back to those two. setAppChannelId overrides the stored id,
 * which also changes getChannelId and the AdChannelId fallback.
 */
package com.common.common.utils;

import android.app.Application;

import com.common.common.ConfigHelper;

/**
 * 渠道: the app's channel (Channel, ChannelId, AdChannelId, UmengChannel, Foreign in the packaged settings).
 */
public class ChannelHelper {
    private static final ChannelHelper instance = new ChannelHelper();

    private String channel = "";
    private int appChannelId;

    public static ChannelHelper getInstance() {
        return instance;
    }

    public void init(Application app) {
        channel = ConfigHelper.getString("Channel", "");
        appChannelId = ConfigHelper.getInt("ChannelId", 0);
        LogUtils.d("COM-ChannelHelper", "channel " + channel + ", id " + appChannelId);
    }

    public String getChannel() {
        return channel;
    }

    public int getAppChannelId() {
        return appChannelId;
    }

    public void setAppChannelId(int channelId) {
        appChannelId = channelId;
    }

    public int getChannelId() {
        return getAppChannelId();
    }

    public int getAdChannelId() {
        return ConfigHelper.getInt("AdChannelId", appChannelId);
    }

    public String getUmengChannel() {
        return ConfigHelper.getString("UmengChannel", channel);
    }

    /** Channels outside mainland China (Google Play and the other foreign stores). */
    public boolean isForeign() {
        // Without a Foreign setting, a channel name that contains "google" counts as foreign,
        // case-sensitively. For example, "google_play" gives true and "GooglePlay" gives false.
        return ConfigHelper.getBoolean("Foreign", channel.contains("google"));
    }
}
