package adapt;

import android.app.Activity;

import com.common.common.utils.LogUtils;

/**
 * Screen adaptation of the game activity: the design size of the screen the game lays out on.
 */
public class ScreenAdaptHelper {
    private static final ScreenAdaptHelper instance = new ScreenAdaptHelper();

    public static ScreenAdaptHelper getInstance() {
        return instance;
    }

    public void init(Activity act) {
        android.util.DisplayMetrics dm = act.getResources().getDisplayMetrics();
        LogUtils.d("COM-ScreenAdaptHelper", "screen " + dm.widthPixels + "x" + dm.heightPixels + ", density " + dm.density);
    }
}
