/*
 * Root of the ad configuration: app-level values plus the AdzTag list and the Adzs ad positions.
 * Nothing here assigns a field, so values are 0 or null unless a reflective mapper fills them.
 */
package gson.config.bean.local;

import java.util.List;

/**
 * 广告配置文件的根节点
 */
public class AdzConfig {
    private String appId;
    private int adsUpMoreDtl;
    private String cfgVer;
    private String storeUrl;
    private String category;
    private List<AdzTag> adzTag;
    private List<Adzs> adzs;

    public String getAppId() {
        return appId;
    }

    public int getAdsUpMoreDtl() {
        return adsUpMoreDtl;
    }

    public String getCfgVer() {
        return cfgVer;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Both list getters return the field itself, not a copy, and return null when the key was
     * absent.
     */
    public List<AdzTag> getAdzTag() {
        return adzTag;
    }

    public List<Adzs> getAdzs() {
        return adzs;
    }
}
