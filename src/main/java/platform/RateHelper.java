/*
 * Looks up the registered RateProvider on each call and passes the context to it. Without a
 * provider, nothing happens.
 */
package platform;

import android.content.Context;

import com.common.route.rate.RateProvider;

import core.AppInitializer;

/**
 * 评分：交给注册的 RateProvider
 */
public class RateHelper {
    public static void showRate(Context context) {
        RateProvider provider = AppInitializer.getInstance().getProvider(RateProvider.class);
        if (provider != null) {
            provider.showRate(context);
        }
    }
}
