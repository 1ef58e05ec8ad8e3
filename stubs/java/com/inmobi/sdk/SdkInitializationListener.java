// Stand-in for the InMobi SDK's init listener: error is null on success.
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
