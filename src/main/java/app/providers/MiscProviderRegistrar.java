/*
 * Registers fallback stub implementations through registerDefault for the feedback, platform-info,
 * banhao and sensitive-word providers. Feedback and sensitive word also get full implementations
 * in MiscProviderRegistrar's sibling MainProviderRegistrar.
 */
package app.providers;

import com.common.route.banhao.BanhaoProvider;
import com.common.route.feedback.FeedBackProvider;
import com.common.route.sensitiveword.SensitiveWordProvider;

/** Registers feedback, banhao, sensitive word, and platform info providers. */
public final class MiscProviderRegistrar {

    public void registerProviders() {
        // Each stub is a package-private class, so only this registrar can create it.
        core.AppInitializer.getInstance().registerDefault(FeedBackProvider.class, new FeedbackStub());
        core.AppInitializer.getInstance().registerDefault(com.jh.utils.PlatformInfoProvider.class, new PlatformInfoStub());
        core.AppInitializer.getInstance().registerDefault(BanhaoProvider.class, new BanhaoProviderStub());
        core.AppInitializer.getInstance().registerDefault(SensitiveWordProvider.class, new SensitiveWordStub());
    }
}
