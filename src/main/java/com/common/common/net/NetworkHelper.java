/*
 * Reports whether the device has a connected network. One shared instance asks the connectivity
 * service for the active network on each call and keeps no state.
 */
package com.common.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态
 */
public class NetworkHelper {
    private static final NetworkHelper instance = new NetworkHelper();

    public static NetworkHelper getInstance() {
        return instance;
    }

    public boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and the case of no active network both give false instead
        // of failing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
