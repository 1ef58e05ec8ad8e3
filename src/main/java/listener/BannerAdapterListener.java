/*
 * Events a DAUBannerAdapter reports: bid price, load result with error text, show, click and
 * close. Each passes the adapter, so one listener can serve several.
 */
package listener;

import com.jh.adapters.DAUBannerAdapter;

/**
 * Adapter-facing callbacks: the adapter tells its controller what happened.
 */
public interface BannerAdapterListener {
    void onBidPrice(DAUBannerAdapter adapter);

    void onReceiveAdSuccess(DAUBannerAdapter adapter);

    void onReceiveAdFailed(DAUBannerAdapter adapter, String error);

    void onShowAd(DAUBannerAdapter adapter);

    void onClickAd(DAUBannerAdapter adapter);

    void onCloseAd(DAUBannerAdapter adapter);
}
