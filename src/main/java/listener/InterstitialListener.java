/*
 * Events a DAUInterstitialAdapter reports: bid price, load result with error text, show, click and
 * close. Each passes the adapter, so a controller can tell which one spoke.
 */
package listener;

import com.jh.adapters.DAUInterstitialAdapter;

/**
 * Adapter-facing callbacks: the adapter tells its controller what happened.
 */
public interface InterstitialListener {
    void onBidPrice(DAUInterstitialAdapter adapter);

    void onReceiveAdSuccess(DAUInterstitialAdapter adapter);

    void onReceiveAdFailed(DAUInterstitialAdapter adapter, String error);

    void onShowAd(DAUInterstitialAdapter adapter);

    void onClickAd(DAUInterstitialAdapter adapter);

    void onCloseAd(DAUInterstitialAdapter adapter);
}
