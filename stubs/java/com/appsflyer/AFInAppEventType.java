// Stand-in for the AppsFlyer SDK: AFInAppEventType, names of predefined in-app events.
package com.appsflyer;

public class AFInAppEventType {
    public static final String LEVEL_ACHIEVED = "af_level_achieved";
}
