/*
 * Events a DAUVideoAdapter reports, each passing the adapter: bid price, load result, start,
 * completion, reward with its reward string, click and close. This gives one listener per
 * controller rather than per adapter.
 */
package listener;

import com.jh.adapters.DAUVideoAdapter;

/**
 * Adapter-facing callbacks of a rewarded video adapter.
 */
public interface AdCoreListener2 {
    void onBidPrice(DAUVideoAdapter adapter);

    void onVideoAdLoaded(DAUVideoAdapter adapter);

    void onVideoAdFailedToLoad(DAUVideoAdapter adapter, String error);

    void onVideoStarted(DAUVideoAdapter adapter);

    void onVideoCompleted(DAUVideoAdapter adapter);

    void onVideoRewarded(DAUVideoAdapter adapter, String reward);

    void onVideoAdClicked(DAUVideoAdapter adapter);

    void onVideoAdClosed(DAUVideoAdapter adapter);
}
