/*
 * Links the child networks that bidding platforms such as MAX report to an ad zone's
 * child-platform configs. addPartnerPlat fills the map that getVirIdsByUnitid reads; the two MAX
 * lookups read SdkConfigStore's per-unit child configs instead.
 */
package com.jh.utils;

import android.text.TextUtils;

import co.AdConfig;
import co.ChildAdConfig;

import com.jh.configmanager.AdConfigManager;
import com.jh.sdk.SdkConfigStore;

import gson.config.bean.local.VirIds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聚合竞价平台（MAX、LevelPlay）返回的子平台与配置中子平台的对应
 */
public class MaxBiddingManager {
    private static MaxBiddingManager instance;
    /**竞价平台id_广告位id_子平台代码位 -> 子平台*/
    private final Map<String, ChildAdConfig> partnerPlats = new HashMap<>();

    public static synchronized MaxBiddingManager getInstance() {
        if (instance == null) {
            instance = new MaxBiddingManager();
        }
        return instance;
    }

    /**记录竞价平台下各子平台的代码位*/
    public void addPartnerPlat(List<VirIds> virIds, AdConfig adConfig, int platformId) {
        for (VirIds virId : virIds) {
            String key = AdConfigManager.getInstance().getVirIdKey(virId, adConfig);
            if (!TextUtils.isEmpty(key)) {
                // Entries with an empty key are skipped, and a later virId with the same key
                // replaces the earlier config.
                partnerPlats.put(platformId + "_" + adConfig.adzId + "_" + key,
                        AdConfigManager.getInstance().getDauChildConfig(adConfig, platformId, virId));
            }
        }
    }

    /**竞价平台返回的子平台实例对应的子平台，没有配置时为 null*/
    public ChildAdConfig getVirIdsByUnitid(AdConfig adConfig, String adNetwork, String instanceId, int platId) {
        // Platform ids above 10000 drop their last two digits before the key is built: 12345
        // becomes 123.
        String key = (platId > 10000 ? platId / 100 : platId) + "_" + adConfig.adzId + "_" + instanceId;
        ChildAdConfig childConfig = partnerPlats.get(key);
        // When the plain instance id has no entry, the lookup is retried with the zone type
        // appended, since some keys carry it.
        return childConfig != null ? childConfig : partnerPlats.get(key + adConfig.adzType);
    }

    /**MAX 子平台代码位在配置中的 key（部分平台拼接了广告类型）*/
    public String getMaxBiddingReportPid(String networkName, String networkPlacement, AdConfig adConfig, String pid) {
        String placement = networkPlacement == null ? "" : networkPlacement.replaceAll(" ", "");
        Map<String, ChildAdConfig> childConfigs = SdkConfigStore.getInstance().getVirIds(pid);
        // The type-suffixed key is returned only when the plain placement is missing and the
        // suffixed one is present; otherwise the space-free placement comes back unchanged.
        if (childConfigs != null && !childConfigs.containsKey(placement) && childConfigs.containsKey(placement + adConfig.adzType)) {
            return placement + adConfig.adzType;
        }
        return placement;
    }

    /**MAX 广告位 pid 下子平台代码位对应的子平台，没有配置时为 null*/
    public ChildAdConfig getMaxVirIdsByUnitid(String childPid, String pid) {
        Map<String, ChildAdConfig> childConfigs = SdkConfigStore.getInstance().getVirIds(pid);
        return childConfigs == null ? null : childConfigs.get(childPid);
    }
}
