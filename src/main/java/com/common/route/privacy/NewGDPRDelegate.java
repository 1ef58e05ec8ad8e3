package com.common.route.privacy;

/**
 * GDPR弹窗结果：status 1同意 0拒绝，type 弹窗类型，msg 说明
 */
public interface NewGDPRDelegate {
    void onComplete(int status, int type, String msg);
}
