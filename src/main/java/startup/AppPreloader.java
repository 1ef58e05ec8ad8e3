/*
 * Loads four welcome drawables through the application's resources and discards them, so later
 * loads of the same ids can come from the resource cache.
 */
package startup;

import com.common.common.UserApp;
import com.wedobest.dl.R;

/**
 * 预加载欢迎页背景，启动页布局时从资源缓存取得
 */
public class AppPreloader {
    public static void preload() {
        int[] ids = {R.drawable.drawable_welcome, R.drawable.drawable_welcome2, R.drawable.drawable_welcome_center, R.drawable.drawable_welcome_center2};
        for (int id : ids) {
            UserApp.curApp().getResources().getDrawable(id, null);
        }
    }
}
