package tracking;

import com.common.route.statistic.bugly.BuglyProvider;

/** Crash reporting behind the BuglyProvider route. */
public class BuglyProviderImpl implements BuglyProvider {
}
