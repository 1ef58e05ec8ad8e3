/*
 * Routes a text check to the registered SensitiveWordProvider and initialises each provider the
 * first time it is seen here. With none registered, the callback receives null at once.
 */
package platform;

import com.common.common.utils.ValueCallback;
import com.common.route.sensitiveword.SensitiveWordProvider;

import core.AppInitializer;

/**
 * 敏感词检测：交给注册的 SensitiveWordProvider（第一次用时初始化），结果回调 callback
 */
public class SensitiveHelper {
    private static SensitiveWordProvider inited;

    public static synchronized void check(int type, String content, String extra, ValueCallback<String> callback) {
        SensitiveWordProvider provider = AppInitializer.getInstance().getProvider(SensitiveWordProvider.class);
        if (provider == null) {
            callback.onReceiveValue(null);
            return;
        }
        // The provider is compared by identity, so a newly registered provider gets initialised
        // too. The synchronized method keeps two parallel calls from both running init.
        if (inited != provider) {
            provider.init();
            inited = provider;
        }
        provider.checkThirdSensitiveInfo(type, content, extra, callback);
    }
}
