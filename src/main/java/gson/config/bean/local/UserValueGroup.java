/*
 * Holds the user value grouping of an ad position: a time limit, a count limit, a reset period,
 * and eCPM levels kept as strings.
 */
package gson.config.bean.local;

import java.util.List;

/**
 * 广告位的用户价值分组
 */
public class UserValueGroup {
    private double timeLimit;
    private int timesLimit;
    private int resetPeriod;
    private List<String> ecpmLevels;

    public double getTimeLimit() {
        return timeLimit;
    }

    public int getTimesLimit() {
        return timesLimit;
    }

    public int getResetPeriod() {
        return resetPeriod;
    }

    public List<String> getEcpmLevels() {
        return ecpmLevels;
    }
}
