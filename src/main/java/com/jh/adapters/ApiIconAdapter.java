/*
 * Serves an icon-wall house ad as an icon adapter. It parses the id string, builds and loads an
 * IconAdView on the main thread, and maps the view's callbacks to the controller's request, show,
 * click and close notifications. The loaded flag answers isLoaded: the success callback sets it,
 * and a new request, a close or a cache clear clears it. A show is reported once per startShowAd,
 * even though the view reports every icon it shows.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import co.AdPlatConfig;
import co.AdzConfig3;

import com.ixnovio.api.base.BaseView;
import com.ixnovio.api.utils.AdData;
import com.ixnovio.api.utils.AdData2;
import com.ixnovio.api.view.IconAdView;
import com.jh.utils.LogUtil;

import listener.AdCoreListener3;

import java.util.List;

/**
 * The icon wall of the house-ad SDK. Id string: "apiId,positionId,slotId" (apiId 21 is the
 * offline ad of the house-ad config).
 */
public class ApiIconAdapter extends DAUIconAdapter {
    public static final int ADPLAT_ID = 900;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IconAdView iconView;
    private volatile boolean loaded;
    private boolean showReported;

    public ApiIconAdapter(Context ctx, AdzConfig3 adzConfig, AdPlatConfig adPlatConfig, AdCoreListener3 listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        // Rejects strings with fewer than three parts or a non-numeric first part; for example,
        // "21,home,1" passes with apiId 21, while "x,home,1" fails before any view is made.
        final String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 3 || !ids[0].trim().matches("\\d+")) {
            LogUtil.LogDByDebug("ApiIconAdapter bad ids " + adPlatConfig.adIdVals);
            return false;
        }
        // Cleared before the new view exists, so an earlier ad is not reported as loaded while
        // this request is pending.
        loaded = false;
        // The view is created on the main thread; startRequestAd returns true at once and the
        // result arrives later through adListener.
        handler.post(new Runnable() {
            @Override
            public void run() {
                iconView = new IconAdView(ctx, Integer.parseInt(ids[0].trim()), ids[1], ids[2], adListener);
                iconView.load();
            }
        });
        return true;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void startShowAd() {
        // Resetting the flag here lets each show call report exactly one show, on the first icon
        // the view displays.
        showReported = false;
        isCanReportControllerIconShow = true;
        // Needs a finished request first, since iconView is null before the posted runnable runs
        // and after onFinishClearCache.
        iconView.showIconAds();
    }

    @Override
    public void onFinishClearCache() {
        loaded = false;
        iconView = null;
    }

    /**
     * Forwards the receive, icon show, icon click and close callbacks; the generic show, click and
     * complete callbacks are left empty.
     */
    private final AdData adListener = new AdData() {
        @Override
        public void onRecieveSuccess(BaseView view, List<AdData2> list) {
            loaded = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onRecieveFailed(BaseView view, String msg) {
            notifyRequestAdFail(msg);
        }

        @Override
        public void onShowIconView(String adId) {
            if (!showReported) {
                showReported = true;
                notifyShowAd();
            }
        }

        @Override
        public void onClickIconView(String adId) {
            notifyClickAd();
        }

        @Override
        public void onClosedAd(BaseView view) {
            // A close spends the ad, so isLoaded stays false until the next request succeeds.
            loaded = false;
            notifyCloseAd();
        }

        @Override
        public void onShowAd(BaseView view) {
        }

        @Override
        public void onClickAd(BaseView view) {
        }

        @Override
        public void onCompleteAd(BaseView view) {
        }
    };
}
