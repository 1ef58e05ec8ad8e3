/*
 * Marks the start and end of named launch spans by passing the name to PerformanceTimer. The two
 * constants name the launch and game activity spans.
 */
package launchtrace;

import performance.PerformanceTimer;

/**
 * Launch spans, timed and reported by PerformanceTimer.
 */
public class LaunchTrace {
    public static final String START_ACT = "start_act";
    public static final String GAME_ACT = "game_act";

    public static void markStart(String span) {
        PerformanceTimer.start(span);
    }

    public static void markEnd(String span) {
        PerformanceTimer.end(span);
    }
}
