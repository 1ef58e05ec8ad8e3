/*
 * Loads assets/AppConfig.properties once into a cached Properties and returns trimmed string, int
 * and boolean values, with a default supplied by the caller.
 */
package com.common.common;

import android.content.Context;

import com.common.common.utils.LogUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The app's packaged settings: assets/AppConfig.properties, one key=value a line, read once.
 */
public class ConfigHelper {
    private static final String FILE = "AppConfig.properties";
    private static Properties props;

    /**
     * Synchronized so that concurrent first reads parse the file only once.
     */
    private static synchronized Properties load() {
        if (props == null) {
            Properties p = new Properties();
            Context ctx = UserAppHelper.curApp();
            // Without an application context, an empty set is returned but not cached, so a later
            // call can still load the file.
            if (ctx == null) {
                return p;
            }
            try (InputStream in = ctx.getAssets().open(FILE)) {
                p.load(new InputStreamReader(in, "UTF-8"));
            } catch (Exception e) {
                LogUtils.e("COM-ConfigHelper", "no " + FILE + ": " + e);
            }
            props = p;
        }
        return props;
    }

    public static String getString(String key, String def) {
        String val = load().getProperty(key);
        return val == null ? def : val.trim();
    }

    public static int getInt(String key, int def) {
        try {
            // A non-numeric value such as "abc" falls back to def; def is passed as text so that
            // an absent key parses back to def.
            return Integer.parseInt(getString(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean getBoolean(String key, boolean def) {
        String val = getString(key, null);
        // Only "true" (in any case) or "1" are true; any other value that is present, such as
        // "yes", gives false, not def.
        return val == null ? def : "true".equalsIgnoreCase(val) || "1".equals(val);
    }
}
