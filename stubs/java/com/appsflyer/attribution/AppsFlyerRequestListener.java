// Stand-in for the AppsFlyer SDK: AppsFlyerRequestListener, the answer to a start or an event.
package com.appsflyer.attribution;

import androidx.annotation.NonNull;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, @NonNull String message);
}
