/*
 * Icon ad events with no adapter argument. A load failure carries only error text.
 */
package listener;

/**
 * App-facing icon ad callbacks.
 */
public interface IconAdListener {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
