/*
 * Keeps a zone's config, its map from platform id to adapter class, and the rotation statistics
 * that every ad controller sends. Each class lookup goes through getAdapterClass, which gives null
 * when the map is unset or has no entry for the id. Each report method builds one event carrying
 * the zone's adzType, adzId and ad type, plus a cost in milliseconds for the timed ones, and sends
 * it to StatisticUtils.
 */
package com.ads.controllers;

import android.content.Context;

import co.AdConfig;

import com.common.common.utils.StatisticUtils;
import com.jh.adapters.AdapterRegistry;
import com.jh.adapters.DAUAdsAdapter;
import com.jh.utils.LogUtil;
import com.utils.AdsBidType;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the ad controllers: the zone config, the adapter classes of the zone's ad type
 * (platform id -> class), the adapter shown, and the rotation statistics.
 */
public abstract class BaseController {
    public static final int STATE_BIDDING_WIN = 1;
    public static final int STATE_WATERFALL_WIN = 2;

    public AdConfig config;
    public String AdType;
    Map<Integer, Class<?>> adapters;
    DAUAdsAdapter adapter;
    /** Which side supplies the ad to show; -1 when neither has one. */
    int AdState = -1;

    public void init(Context context) {
    }

    public void reSetConfig(AdConfig config) {
        // The new config takes over the adTypeKey of the config it replaces, so a key set by a
        // subclass constructor (such as "hotSplash") survives a reset; a null config still
        // replaces the old one, after which reports are dropped.
        if (config != null && this.config != null) {
            config.adTypeKey = this.config.adTypeKey;
        }
        this.config = config;
    }

    public Class<?> getAdapterClass(int platId) {
        return adapters == null ? null : adapters.get(platId);
    }

    public Class<?> getClassByBidAdPlatId(int platId) {
        return getAdapterClass(platId);
    }

    /** An aggregated (OpenRTB) bid is served by the S2S adapter of its material (its ADPLAT_S2S_ID). */
    public Class<?> getClassByOrtbMaterial(int ortbMaterial, int ortbAdzType) {
        Class<?> clazz = getAdapterClass(ortbMaterial);
        // Only a class whose bid type for this id is S2S is returned; a class of any other bid
        // type gives null, just as an unknown id does.
        return clazz != null && AdapterRegistry.getBidType(clazz, ortbMaterial) == AdsBidType.S2S ? clazz : null;
    }

    public AdsBidType getPlatIdBidType(int platId) {
        Class<?> clazz = getAdapterClass(platId);
        // An id with no adapter class in this zone gives WTF rather than null.
        return clazz == null ? AdsBidType.WTF : AdapterRegistry.getBidType(clazz, platId);
    }

    public void reportRotaRequestAd() {
        report("ad_rota_request", null);
    }

    public void reportRotaRequestAdSuccess() {
        report("ad_rota_success", null);
    }

    public void reportRotaRequestAdSuccess(double startTime) {
        // The cost is a double in milliseconds: a start of 1000 read at a clock of 1350 is sent as
        // 350.0.
        report("ad_rota_success", System.currentTimeMillis() - startTime);
    }

    public void reportRotaRequestAdFail(double startTime) {
        report("ad_rota_fail", System.currentTimeMillis() - startTime);
    }

    public void reportReqOutAdFail() {
        report("ad_rota_timeout", null);
    }

    public void reportBidderRequest() {
        report("ad_bidder_request", null);
    }

    public void reportPlatformRequest() {
        report("ad_platform_request", null);
    }

    public void reportPlatformBack() {
        report("ad_platform_back", null);
    }

    public void reportPlatformClick() {
        report("ad_platform_click", null);
    }

    private void report(String event, Object costMs) {
        // Without a config no event is logged or sent.
        if (config == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("adzType", config.adzType);
        params.put("adzId", config.adzId);
        params.put("adType", AdType);
        // Only the timed events carry a cost key.
        if (costMs != null) {
            params.put("cost", costMs);
        }
        LogUtil.LogDByDebug("BaseController " + event + " " + params);
        StatisticUtils.onNewEvent(event, params);
    }
}
