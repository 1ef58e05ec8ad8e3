/*
 * Chooses the welcome helper from the channel and the packaged settings, and holds static welcome
 * state.
 */
package com.common.common.act;

import com.common.common.ConfigHelper;
import com.common.common.utils.ChannelHelper;

/**
 * 选择欢迎页助手：海外渠道用Foreign，配置了最短显示时间用ChinaV1，否则ChinaV2
 */
public class WelcomeHelperFactory {
    //应用阶段启动后设置
    public static WelcomeHelperFactory instance;
    /**
     * Starts in the NORMAL state until something changes it.
     */
    public static int initState = WelcomeAct.WELCOME_ACT_INIT_NORMAL_STATE;
    private static WelcomeActHelper currentHelper;

    public static WelcomeActHelper create() {
        if (ChannelHelper.getInstance().isForeign()) {
            return new WelcomeHelperForeign();
        }
        // Any value for WelcomeActHelperMinTime, even an empty one, selects ChinaV1; only when the
        // key is absent does ChinaV2 get chosen.
        if (ConfigHelper.getString("WelcomeActHelperMinTime", null) != null) {
            return new WelcomeHelperChinaV1();
        }
        return new WelcomeHelperChinaV2();
    }

    public static void setCurrentHelper(WelcomeActHelper helper) {
        currentHelper = helper;
    }
}
