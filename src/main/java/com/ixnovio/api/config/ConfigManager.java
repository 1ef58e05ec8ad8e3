/*
 * Keeps one shared ConfigManager that parses the asset into a ConfigRootBean with Gson on the
 * first request and then returns that same object. Both methods are synchronized, so concurrent
 * first calls do not parse twice.
 */
package com.ixnovio.api.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixnovio.api.base.AdRequester;
import com.ixnovio.api.config.bean.ConfigRootBean;
import com.ixnovio.api.utils.AppLogger;

/**
 * the house-ad config, read once from the asset housead_config.json
 */
public class ConfigManager {
    private static final String CONFIG_FILE = "housead_config.json";
    private static ConfigManager instance;
    private ConfigRootBean config;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * null when the asset is missing or unreadable
     */
    public synchronized ConfigRootBean getConfig(Context ctx) {
        // A missing, empty or unparsable asset leaves config null, so the next call reads and
        // parses the asset again.
        if (config == null) {
            String text = new AdRequester(ctx, null).readAssestConfig(ctx, CONFIG_FILE);
            try {
                config = TextUtils.isEmpty(text) ? null : new Gson().fromJson(text, ConfigRootBean.class);
            } catch (JsonParseException e) {
                AppLogger.LogD("config", "config error " + e.getMessage());
            }
        }
        return config;
    }
}
