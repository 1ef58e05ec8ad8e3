package com.common.common.utils;

/**
 * An asynchronous result.
 */
public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
