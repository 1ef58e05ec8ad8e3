package listener;

import com.jh.adapters.DAUSplashAdapter;

/**
 * Adapter-facing callbacks: the adapter tells its controller what happened.
 */
public interface SplashListener {
    void onBidPrice(DAUSplashAdapter adapter);

    void onReceiveAdSuccess(DAUSplashAdapter adapter);

    void onReceiveAdFailed(DAUSplashAdapter adapter, String error);

    void onShowAd(DAUSplashAdapter adapter);

    void onClickAd(DAUSplashAdapter adapter);

    void onCloseAd(DAUSplashAdapter adapter);
}
