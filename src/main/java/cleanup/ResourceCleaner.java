/*
 * Sets the factory's current helper to null. Nothing else is released here.
 */
package cleanup;

import com.common.common.act.WelcomeHelperFactory;

/**
 * 欢迎页销毁后释放其助手
 */
public class ResourceCleaner {
    public static void release() {
        WelcomeHelperFactory.setCurrentHelper(null);
    }
}
