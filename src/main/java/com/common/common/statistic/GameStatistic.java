package com.common.common.statistic;

import com.common.common.BaseActivityHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's state added to the ad events. The game API of this build reports no play mode, so
 * the difficulty is -1 (none) and there are no game params.
 */
public class GameStatistic {
    private static GameStatistic instance;

    public static synchronized GameStatistic getInstance() {
        if (instance == null) {
            instance = new GameStatistic();
        }
        return instance;
    }

    public int getModeDifficulty() {
        return -1;
    }

    public Map<String, Object> getGameParams() {
        return new HashMap<>();
    }

    /** Request failures are reported while the online parameter "REPORT_REQUEST_AD_FAIL" is "1" or "true". */
    public boolean canReportRequestFail() {
        String value = BaseActivityHelper.getOnlineConfigParams("REPORT_REQUEST_AD_FAIL");
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
