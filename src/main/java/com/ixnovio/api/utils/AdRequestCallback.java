package com.ixnovio.api.utils;

/**
 * answer of AdRequester: one AdData2, or a list of them (icon, feeds)
 */
public interface AdRequestCallback {
    void onRecieveSuccess(Object data);

    void onRecieveFailed(String msg);
}
