package listeners;

/**
 * App-facing interstitial callbacks (the adapter-facing one is listener.InterstitialListener).
 */
public interface InterstitialListener {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
