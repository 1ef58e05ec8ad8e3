/*
 * Gson target for the config root: a list of AdsList entries, each naming an ad type.
 */
package com.ixnovio.api.config.bean;

import java.util.List;

/**
 * the house-ad config asset
 */
public class ConfigRootBean {
    private List<AdsList> adsList;

    public List<AdsList> getAdsList() {
        return adsList;
    }
}
