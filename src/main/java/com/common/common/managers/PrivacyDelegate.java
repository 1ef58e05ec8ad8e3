/*
 * Callback that receives a privacy-confirmation result as a code and a description.
 */
package com.common.common.managers;

/**
 * 隐私确认页结果
 */
public interface PrivacyDelegate {
    void onComplete(int code, String desc);
}
