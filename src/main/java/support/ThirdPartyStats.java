/*
 * An eagerly created singleton. init turns statistics debug logging on only when debug is true and
 * never turns it off. It logs the package name and the flag on every call.
 */
package support;

import android.app.Application;

import com.common.common.statistic.StatisticDebugSwitch;
import com.common.common.utils.LogUtils;

/**
 * 开发分析包：debug 为 true 时打开统计调试日志
 */
public class ThirdPartyStats {
    private static final ThirdPartyStats instance = new ThirdPartyStats();

    public static ThirdPartyStats getInstance() {
        return instance;
    }

    public void init(Application app, boolean debug) {
        if (debug) {
            StatisticDebugSwitch.setEnabled(true);
        }
        LogUtils.log("COM-ThirdPartyStats", "init " + app.getPackageName() + ", debug " + debug);
    }
}
