// Stand-in for the NetMarvel ad SDK: NetAdError.
package com.net.api;

public class NetAdError {
    static final int INVALID_REQUEST = 1;
    static final int NOT_INITIALIZED = 2;
    static final int NOT_READY = 3;
    private final int code;
    private final String msg;

    NetAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMsg() {
        return msg;
    }
}
