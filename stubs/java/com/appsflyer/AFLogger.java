// Stand-in for the AppsFlyer SDK: AFLogger's log levels.
package com.appsflyer;

public class AFLogger {
    public enum LogLevel {
        VERBOSE
    }
}
