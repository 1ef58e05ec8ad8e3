package gamesupport;

import android.app.Activity;

import com.common.common.utils.LogUtils;

/**
 * The feed (native) ad positions of the game: the ad module in this build has no feed ads, so this only records
 * which positions the game asked for.
 */
public class FeedAdsHelper {
    private static final FeedAdsHelper instance = new FeedAdsHelper();

    public static FeedAdsHelper getInstance() {
        return instance;
    }

    public void initAdPositions(Activity act, boolean bigAds, boolean smallAds) {
        LogUtils.d("COM-FeedAdsHelper", "initAdPositions bigAds:" + bigAds + ",smallAds:" + smallAds);
    }
}
