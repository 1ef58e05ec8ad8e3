/*
 * Events a DAUCollaspBannerAdapter reports: bid price, load result with error text, show, click
 * and close. Each passes the adapter that raised it, so one listener can serve several.
 */
package listener;

import com.jh.adapters.DAUCollaspBannerAdapter;

/**
 * Adapter-facing callbacks: the adapter tells its controller what happened.
 */
public interface CollaspBannerAdapterListener {
    void onBidPrice(DAUCollaspBannerAdapter adapter);

    void onReceiveAdSuccess(DAUCollaspBannerAdapter adapter);

    void onReceiveAdFailed(DAUCollaspBannerAdapter adapter, String error);

    void onShowAd(DAUCollaspBannerAdapter adapter);

    void onClickAd(DAUCollaspBannerAdapter adapter);

    void onCloseAd(DAUCollaspBannerAdapter adapter);
}
