/*
 * Events a DAUHotSplashAdapter reports: bid price, load success or failure with error text, show,
 * click and close. Each passes the adapter itself, so one listener can serve many adapters.
 */
package listener;

import com.jh.adapters.DAUHotSplashAdapter;

/**
 * Adapter-facing callbacks: the adapter tells its controller what happened.
 */
public interface AdCoreListener {
    void onBidPrice(DAUHotSplashAdapter adapter);

    void onReceiveAdSuccess(DAUHotSplashAdapter adapter);

    void onReceiveAdFailed(DAUHotSplashAdapter adapter, String error);

    void onShowAd(DAUHotSplashAdapter adapter);

    void onClickAd(DAUHotSplashAdapter adapter);

    void onCloseAd(DAUHotSplashAdapter adapter);
}
