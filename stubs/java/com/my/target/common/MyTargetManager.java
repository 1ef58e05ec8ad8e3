// Stand-in for the myTarget SDK's MyTargetManager: the stand-in needs no set-up, and ads load
// without it as the real SDK's do.
package com.my.target.common;

import android.content.Context;

public class MyTargetManager {
    public static void initSdk(Context context) {
    }
}
