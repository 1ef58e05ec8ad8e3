/*
 * Initialises the registered SensitiveWordProvider if one exists; every call runs that provider's
 * init again.
 */
package sdk;

import com.common.route.sensitiveword.SensitiveWordProvider;

import core.AppInitializer;

/**
 * 同意隐私后初始化需要初始化的组件（敏感词服务）
 */
public class SdkInitHelper {
    public static void init() {
        SensitiveWordProvider sensitiveWord = AppInitializer.getInstance().getProvider(SensitiveWordProvider.class);
        if (sensitiveWord != null) {
            sensitiveWord.init();
        }
    }
}
