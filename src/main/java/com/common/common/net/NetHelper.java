/*
 * Reports connectivity: isConnected asks NetworkHelper, and getNetworkType reads the active
 * network from ConnectivityManager.
 */
package com.common.common.net;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态：是否联网，网络类型（WIFI、MOBILE…，未联网为NONE）
 */
public class NetHelper {
    public static boolean isConnected(Context context) {
        return NetworkHelper.getInstance().isNetworkConnected(context);
    }

    public static String getNetworkType(Activity act) {
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No service, no active network, or a network that is not connected all give NONE.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any type other than Wi-Fi or mobile, such as Ethernet, gives OTHER.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getType() == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : "OTHER";
    }
}
