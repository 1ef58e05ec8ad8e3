package startup;

import android.content.Context;

import app.providers.MainProviderRegistrar;
import app.providers.MiscProviderRegistrar;

/**
 * Start-up initialisation: registers the providers (app.providers registrars) once per process.
 */
public class AppInitializer {
    private static boolean initialized = false;

    /** From UserAppHelper.init, at app start. */
    public static synchronized void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        new MainProviderRegistrar().registerProviders();
        new MiscProviderRegistrar().registerProviders();
    }

    /** From the main activity: the same start-up, should the Application not have run it. */
    public static void initialize(Context context) {
        initialize();
    }
}
