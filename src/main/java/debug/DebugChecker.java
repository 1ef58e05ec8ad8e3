package debug;

import android.content.pm.ApplicationInfo;

import com.common.common.UserAppHelper;

/**
 * Whether this is a debuggable build of the app.
 */
public class DebugChecker {
    public static boolean isDebug() {
        return UserAppHelper.curApp() != null
                && (UserAppHelper.curApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
