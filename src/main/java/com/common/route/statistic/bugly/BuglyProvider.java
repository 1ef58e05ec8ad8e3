package com.common.route.statistic.bugly;

/** Bugly route: crash reporting. */
public interface BuglyProvider {
}
