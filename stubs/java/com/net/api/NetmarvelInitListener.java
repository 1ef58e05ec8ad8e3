// Stand-in for the NetMarvel ad SDK: NetmarvelInitListener.
package com.net.api;

public interface NetmarvelInitListener {
    void initSuccess();

    void initFail(String error, int code);
}
