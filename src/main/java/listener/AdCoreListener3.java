package listener;

import com.jh.adapters.DAUIconAdapter;

/**
 * Adapter-facing callbacks: the adapter tells its controller what happened.
 */
public interface AdCoreListener3 {
    void onBidPrice(DAUIconAdapter adapter);

    void onReceiveAdSuccess(DAUIconAdapter adapter);

    void onReceiveAdFailed(DAUIconAdapter adapter, String error);

    void onShowAd(DAUIconAdapter adapter);

    void onClickAd(DAUIconAdapter adapter);

    void onCloseAd(DAUIconAdapter adapter);
}
