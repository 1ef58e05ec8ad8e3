/*
 * start stores an elapsed-realtime stamp under a name, and end removes it and reports the gap in
 * milliseconds. All names share one static map guarded by the class lock. A second start before
 * end overwrites the earlier stamp.
 */
package performance;

import android.os.SystemClock;

import com.common.common.utils.StatisticUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Times named spans of the app's work and reports each as a "performance" event.
 */
public class PerformanceTimer {
    private static final Map<String, Long> starts = new HashMap<>();

    public static synchronized void start(String name) {
        starts.put(name, SystemClock.elapsedRealtime());
    }

    public static synchronized void end(String name) {
        Long begin = starts.remove(name);
        if (begin == null) {
            // An end without a matching start, or a second end for the same name, reports nothing.
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", name);
        // For example, a start at 1000 and an end at 1350 report 350 ms. elapsedRealtime is
        // unaffected by wall-clock changes.
        params.put("_duration_ms", SystemClock.elapsedRealtime() - begin);
        StatisticUtils.onNewEvent("performance", params, new int[]{1});
    }
}
