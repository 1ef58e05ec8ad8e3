/*
 * Checks the start-up of the Application that Robolectric builds from the manifest, and the
 * provider registry of AppInitializer, where a provider given to register beats those given to
 * registerDefault and registerOptional in any order of calls.
 */
package com.common.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.common.common.utils.ChannelHelper;
import com.common.route.banhao.BanhaoProvider;
import com.common.route.feedback.FeedBackProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import core.AppInitializer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Empty marker type used only as a registry key, so the second test touches no real provider.
     */
    interface Probe {
    }

    @Test
    public void theApplicationFromTheManifestInitialisesTheCoreAndRegistersTheProviders() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof UserApp);
        // The application Robolectric made is the same object UserAppHelper hands out as the
        // current app.
        assertSame(RuntimeEnvironment.getApplication(), UserAppHelper.curApp());
        assertEquals("official", ChannelHelper.getInstance().getChannel());
        // MainProviderRegistrar's real one, though MiscProviderRegistrar gave a stub as the default
        assertEquals(feedback.FeedbackProviderImpl.class, AppInitializer.getInstance().getProvider(FeedBackProvider.class).getClass());
        // only a default is registered
        assertEquals("", AppInitializer.getInstance().getProvider(BanhaoProvider.class).getBanhaoString());
    }

    @Test
    public void aRegisteredProviderWinsOverADefaultWhateverTheOrder() {
        AppInitializer registry = AppInitializer.getInstance();
        Probe real = new Probe() {
        };
        Probe fallback = new Probe() {
        };
        // Alone, a default is what getProvider returns; once register has run, neither a second
        // default nor an optional entry displaces the registered one.
        registry.registerDefault(Probe.class, fallback);
        assertSame(fallback, registry.getProvider(Probe.class));
        registry.register(Probe.class, real);
        registry.registerDefault(Probe.class, fallback);
        registry.registerOptional(Probe.class, fallback);
        assertSame(real, registry.getProvider(Probe.class));
    }
}
