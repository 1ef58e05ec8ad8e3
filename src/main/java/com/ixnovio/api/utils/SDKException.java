package com.ixnovio.api.utils;

/**
 * an error the ad server reports in its answer
 */
public class SDKException extends Exception {
    public SDKException(String msg) {
        super(msg);
    }
}
