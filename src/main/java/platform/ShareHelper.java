/*
 * Hands a share request to the registered ShareProvider together with the main activity from
 * UserAppHelper. With no provider registered, the call does nothing.
 */
package platform;

import android.app.Activity;

import com.common.common.UserAppHelper;
import com.common.route.share.ShareProvider;

import core.AppInitializer;

/**
 * 分享：交给注册的 ShareProvider，从主界面发起
 */
public class ShareHelper {
    public static void share(int objectId, String title, String content, String imagePath, String[] packages, int type) {
        ShareProvider provider = AppInitializer.getInstance().getProvider(ShareProvider.class);
        if (provider != null) {
            provider.share((Activity) UserAppHelper.getInstance().getMainAct(), objectId, title, content, imagePath, packages, type);
        }
    }
}
