package com.jh.utils;

import android.content.Context;

/**
 * 测试时选择广告平台。本应用没有测试平台可选：所有平台都可用，中国设备仍用中国的配置。
 */
public class TestPlatSelector {
    private static TestPlatSelector instance;

    public static synchronized TestPlatSelector getInstance() {
        if (instance == null) {
            instance = new TestPlatSelector();
        }
        return instance;
    }

    /**中国设备是否改用海外配置*/
    public boolean getAdNoCN(Context context) {
        return false;
    }

    /**平台是否参与请求*/
    public boolean selectTestPlat(int platformId) {
        return true;
    }
}
