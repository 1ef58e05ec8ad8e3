/*
 * Reads the online parameter extra_tip on every call and returns whatever the lookup gives.
 */
package support;

import android.app.Activity;

import com.common.common.BaseActivityHelper;

/**
 * 欢迎页防沉迷提示下的个性化内容（在线参数 extra_tip）
 */
public class ExtraInfoHelper {
    public static String getExtraTip(Activity act) {
        return BaseActivityHelper.getOnlineConfigParams("extra_tip");
    }
}
