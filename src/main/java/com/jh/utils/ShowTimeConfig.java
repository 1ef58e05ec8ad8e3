package com.jh.utils;

/**
 * How long a shown ad may take to report its impression: the platform's show time-out setting in
 * seconds, 4 s when it is not set.
 */
public class ShowTimeConfig {
    private static final int DEFAULT_MS = 4000;
    private static ShowTimeConfig instance;

    public static synchronized ShowTimeConfig getInstance() {
        if (instance == null) {
            instance = new ShowTimeConfig();
        }
        return instance;
    }

    public int getShowOutTime(int showTimeOutSec) {
        return showTimeOutSec > 0 ? showTimeOutSec * 1000 : DEFAULT_MS;
    }
}
