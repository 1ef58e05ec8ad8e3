package com.common.route.sensitiveword;

import com.common.common.utils.ValueCallback;

/** 敏感词 route: checks user text against the sensitive-word service. */
public interface SensitiveWordProvider {
    void init();

    void checkThirdSensitiveInfo(int type, String content, String extra, ValueCallback<String> callback);
}
