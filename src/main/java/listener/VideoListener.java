/*
 * Rewarded video events with no adapter argument. The reward arrives as a string, and failures as
 * error text.
 */
package listener;

/**
 * App-facing rewarded video callbacks.
 */
public interface VideoListener {
    void onVideoAdLoaded();

    void onVideoAdFailedToLoad(String error);

    void onVideoStarted();

    void onVideoCompleted();

    void onVideoRewarded(String reward);

    void onVideoAdClick();

    void onVideoAdClosed();
}
