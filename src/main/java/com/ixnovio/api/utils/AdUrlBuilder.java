/*
 * Builds ad-server request and tracking addresses on the host configured under "adsapi". The
 * private builder adds the path, position type, platform and package name. getURL then adds the
 * position and factor, while getTrackURL adds the event and returns null when no host is set. The
 * class also reads the screen width and height in pixels from the display metrics.
 */
package com.ixnovio.api.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.common.common.net.HostConfigManager;

/**
 * addresses of the ad server, on the business host "adsapi"
 */
public class AdUrlBuilder {

    private static Uri.Builder build(Context ctx, String path, String positionType, int adType) {
        String host = HostConfigManager.getInstance().getBizHost("adsapi");
        // A bare host name gains the http scheme, while a host that already contains "://" is kept
        // as given, so either form of configured value yields an absolute address.
        if (!TextUtils.isEmpty(host) && !host.contains("://")) {
            host = "http://" + host;
        }
        return Uri.parse(TextUtils.isEmpty(host) ? "" : host).buildUpon().appendPath(path)
                .appendQueryParameter("type", positionType)
                .appendQueryParameter("plat", String.valueOf(adType))
                .appendQueryParameter("pkg", ctx.getPackageName());
    }

    public String getURL(Context ctx, String positionType, int adType, String urlFactor, String positionId) {
        return build(ctx, "ads", positionType, adType).appendQueryParameter("pos", positionId)
                .appendQueryParameter("factor", urlFactor).toString();
    }

    /**
     * null when no host is set, so no track is sent
     */
    public static String getTrackURL(Context ctx, String positionType, String event, int adType) {
        // The host is checked before building, so callers such as TrackSender get null and send
        // nothing instead of getting an address without a host.
        if (TextUtils.isEmpty(HostConfigManager.getInstance().getBizHost("adsapi"))) {
            return null;
        }
        return build(ctx, "track", positionType, adType).appendQueryParameter("event", event).toString();
    }

    public static int getDeviceSceenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceSceenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }
}
