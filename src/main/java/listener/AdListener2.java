/*
 * Banner events with no adapter argument. A load failure carries only error text.
 */
package listener;

/**
 * App-facing banner callbacks.
 */
public interface AdListener2 {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
