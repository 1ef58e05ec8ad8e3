// Stand-in for the zMaticoo ad SDK: its error type.
package com.maticoo.sdk.ad.utils.error;

public class Error {
    public static final int INVALID_REQUEST = 1;
    public static final int NOT_READY = 2;
    private final int code;
    private final String message;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
