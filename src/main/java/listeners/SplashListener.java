package listeners;

/**
 * App-facing splash callbacks (the adapter-facing one is listener.SplashListener).
 */
public interface SplashListener {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
