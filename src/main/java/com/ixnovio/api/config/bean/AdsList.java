package com.ixnovio.api.config.bean;

import java.util.List;
import java.util.Map;

/**
 * the offline ads of one ad type ("icon", "itst", "video", "feeds"; "native" means "feeds")
 */
public class AdsList {
    private String adType;
    private List<Map<String, Object>> adsinfo;

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public List<Map<String, Object>> getAdsinfo() {
        return adsinfo;
    }
}
