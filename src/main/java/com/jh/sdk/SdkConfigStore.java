/*
 * Process-wide holder of the parsed ad configuration; the public fields are filled from outside
 * and read by the controllers. Every typed getter scans adConfigs for a zone of a given ad type
 * and sub-kind. Adapter classes come from AdapterRegistry, and per-union child configs live in
 * virIds. All maps are plain HashMaps, so writes and reads must be on one thread or ordered by the
 * caller.
 */
package com.jh.sdk;

import com.jh.adapters.AdapterRegistry;

import co.AdConfig;
import co.AdzConfig2;
import co.BannerAdConfig;
import co.ChildAdConfig;
import co.InterstitialAdConfig;
import co.VideoAdConfig;

import gson.config.bean.local.AdzTag;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存解析后的广告配置，按类型和序号把广告位交给各控制器
 */
public class SdkConfigStore {
    private static SdkConfigStore instance;

    public String appId;
    public int adsUpMoreDtl;
    public String cfgVer;
    public String storeUrl;
    public String category;
    public List<AdzTag> adzTag;
    public Map<Integer, AdzTag> adzMap = new HashMap<>();
    public Map<String, ChildAdConfig> admobChildConfigs = new HashMap<>();
    public Map<String, ChildAdConfig> maxChildConfigs = new HashMap<>();
    public boolean fbBannerRota;
    public String mInterName;
    /**广告位 key 对应的配置（AdConfigManager.jsonBeanToConfig 写入）*/
    public Map<String, AdConfig> adConfigs = new HashMap<>();
    /**
     * Child configs by union id; clearVirIds empties it together with the AdMob and MAX child
     * maps.
     */
    private final Map<String, Map<String, ChildAdConfig>> virIds = new HashMap<>();

    public static synchronized SdkConfigStore getInstance() {
        if (instance == null) {
            instance = new SdkConfigStore();
        }
        return instance;
    }

    /**广告类型（banner、video...）对应的 平台id -> 适配器类*/
    public Map<String, Map<Integer, Class<?>>> getAdapterClass() {
        return AdapterRegistry.getAdapterClass();
    }

    /**
     * Null for a union id that was never put, or after clearVirIds.
     */
    public Map<String, ChildAdConfig> getVirIds(String unionId) {
        return virIds.get(unionId);
    }

    public void putVirIds(String unionId, Map<String, ChildAdConfig> childConfigs) {
        virIds.put(unionId, childConfigs);
    }

    public void clearVirIds() {
        virIds.clear();
        admobChildConfigs.clear();
        maxChildConfigs.clear();
    }

    public AdConfig getBannerConfig(int type, int index) {
        return getConfig(type, index);
    }

    public AdConfig getIntersConfig(int type, int index) {
        return getConfig(type, index);
    }

    public AdConfig getVideoConfig(int type, int index) {
        return getConfig(type, index);
    }

    public AdConfig getSplashConfig(int type, int index) {
        return getConfig(type, index);
    }

    /**
     * Uses sub-kind 0, so it matches a zone of that type whose getKind is 0: a config of any class
     * getKind does not know, or one whose sub-type field is 0.
     */
    public AdConfig getIconConfig(int type) {
        return getConfig(type, 0);
    }

    /**类型为 type、子类型（bannerType、interType、videoType、splashType）为 index 的广告位*/
    private AdConfig getConfig(int type, int index) {
        // Linear scan returning the first match, or null when none matches. With two matching
        // configs, the one returned depends on HashMap order, which is not defined.
        for (AdConfig config : adConfigs.values()) {
            if (config.adzType == type && getKind(config) == index) {
                return config;
            }
        }
        return null;
    }

    /**
     * Reads the sub-type field of the four known config classes; every other class counts as kind
     * 0.
     */
    private static int getKind(AdConfig config) {
        if (config instanceof BannerAdConfig) {
            return ((BannerAdConfig) config).bannerType;
        } else if (config instanceof InterstitialAdConfig) {
            return ((InterstitialAdConfig) config).interType;
        } else if (config instanceof VideoAdConfig) {
            return ((VideoAdConfig) config).videoType;
        } else if (config instanceof AdzConfig2) {
            return ((AdzConfig2) config).splashType;
        }
        return 0;
    }
}
