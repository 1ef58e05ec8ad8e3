/*
 * Loads and shows a Five custom-layout banner through DAUBannerAdapter. startRequestAd parses an
 * app key and placement id. If LineInitManager is not yet initialized, it only starts init and
 * returns false, so a later request does the actual load. loadBanner builds the FiveAdCustomLayout
 * and reports the load result unless the request timed out or the activity is finishing; the event
 * listener is attached only after a successful load. startShowBannerAd wraps the layout in a
 * centered RelativeLayout for addAdView, and onFinishClearCache detaches the listener and removes
 * both views.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import co.AdPlatConfig;
import co.BannerAdConfig;

import com.common.common.utils.CommonUtil;
import com.five_corp.ad.FiveAdCustomLayout;
import com.five_corp.ad.FiveAdCustomLayoutEventListener;
import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdLoadListener;
import com.jh.utils.LogUtil;

import listener.BannerAdapterListener;

/**
 * banner 广告
 */
public class LineBannerAdapter extends DAUBannerAdapter {

    /**
     * Width in dp; loadBanner converts it to pixels for the FiveAdCustomLayout.
     */
    private static final int BANNER_DEFAULT_WIDTH = 320;
    private String mPid;//the placement id
    private static final String TAG = "------Line Banner ";
    public static final int ADPLAT_ID = 141;

    /**
     * Created anew by each loadBanner call; onFinishClearCache sets it to null.
     */
    FiveAdCustomLayout mFiveAdCustomLayout;
    /**
     * Wrapper created on each show that holds the ad layout inside rootView.
     */
    RelativeLayout mBannerLayout;

    public LineBannerAdapter(ViewGroup viewGroup, Context context, BannerAdConfig bannerAdConfig, AdPlatConfig adPlatConfig, BannerAdapterListener bannerAdapterListener) {
        super(viewGroup, context, bannerAdConfig, adPlatConfig, bannerAdapterListener);
    }

    @Override
    public boolean startRequestAd() {

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Expects "appKey,placementId". Fewer than two non-trailing entries fails here, and empty
        // entries fail below.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            log("参数配置错误");
            return false;
        }

        String appKey = adIds[0];
        mPid = adIds[1];

        log("appid : " + appKey);
        log(" pid : " + mPid);

        if (TextUtils.isEmpty(appKey)||  TextUtils.isEmpty(mPid)){
            log("参数配置错误");
            return false;
        }

        // Init is started with no listener, so nothing reloads when it finishes. This request
        // reports failure, and the next request after init succeeds reaches loadBanner.
        if (!LineInitManager.getInstance().isInit()){
            LineInitManager.getInstance().initSDK(ctx,appKey,null);
            return false;
        }

        loadBanner();
        return true;
    }

    private void loadBanner() {

        int adWidth = CommonUtil.dip2px(ctx,BANNER_DEFAULT_WIDTH);

      mFiveAdCustomLayout = new FiveAdCustomLayout(ctx,mPid,adWidth);
      mFiveAdCustomLayout.setLoadListener(new FiveAdLoadListener() {
          @Override
          public void onFiveAdLoad(@NonNull FiveAdInterface fiveAdInterface) {
              // The null check covers a load that completes after onFinishClearCache has cleared
              // the layout. Late results after a timeout are ignored.
              if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing() &&mFiveAdCustomLayout!=null){
                  log("onFiveAdLoad");
                  notifyRequestAdSuccess();
                  // Click, impression and removal events are wired only after a successful load.
                  mFiveAdCustomLayout.setEventListener(fiveAdCustomLayoutEventListener);
              }
          }

          @Override
          public void onFiveAdLoadError(@NonNull FiveAdInterface fiveAdInterface, @NonNull FiveAdErrorCode errorCode) {
              log("onFiveAdLoadError: "+errorCode);
              // Load errors are always logged but reported only while the request is still live.
              if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()){
                  notifyRequestAdFail(errorCode.toString());

              }
          }
      });
      mFiveAdCustomLayout.loadAdAsync();
    }

    @Override
    public void startShowBannerAd() {
        log(" startShowBannerAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFiveAdCustomLayout != null) {
                    // Fixed 50 dp height with wrap-content width, centered in the new wrapper.
                    mBannerLayout = new RelativeLayout(ctx);
                    RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            CommonUtil.dip2px(ctx,50));
                    adLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                    mBannerLayout.addView(mFiveAdCustomLayout,adLayoutParams);
                    addAdView(mBannerLayout);
                }
            }
        });
    }

    /**
     * Forwards view events to the base class; each override also calls the interface default
     * first.
     */
    private FiveAdCustomLayoutEventListener fiveAdCustomLayoutEventListener = new FiveAdCustomLayoutEventListener() {
        @Override
        public void onClick(@NonNull FiveAdCustomLayout fiveAdCustomLayout) {
            FiveAdCustomLayoutEventListener.super.onClick(fiveAdCustomLayout);
            log("onClick");
            notifyClickAd();
        }

        @Override
        public void onImpression(@NonNull FiveAdCustomLayout fiveAdCustomLayout) {
            FiveAdCustomLayoutEventListener.super.onImpression(fiveAdCustomLayout);
            log("onImpression");
            notifyShowAd();
        }

        @Override
        public void onRemove(@NonNull FiveAdCustomLayout fiveAdCustomLayout) {
            FiveAdCustomLayoutEventListener.super.onRemove(fiveAdCustomLayout);
            log("onClose");
            notifyCloseAd();
        }

        @Override
        public void onViewError(@NonNull FiveAdCustomLayout fiveAdCustomLayout, @NonNull FiveAdErrorCode fiveAdErrorCode) {
            log("onViewError: "+fiveAdErrorCode);
            // A view error is reported as a show error carrying the SDK error value, then as a
            // close, so the slot is released.
            notifyShowAdError(fiveAdErrorCode.value,"展示错误");
            notifyCloseAd();
        }
    };

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mFiveAdCustomLayout != null){
            mFiveAdCustomLayout.setEventListener(null);
        }
        // Views are detached and fields nulled only when all three references exist; the listener
        // is cleared above in any case.
        if (rootView != null && mBannerLayout != null && mFiveAdCustomLayout != null){
            mBannerLayout.removeView(mFiveAdCustomLayout);
            rootView.removeView(mBannerLayout);
            mFiveAdCustomLayout = null;
            mBannerLayout = null;
        }
    }

    private void log(String msg){
        LogUtil.LogDByDebug(adPlatConfig.platId+ TAG + msg);
    }
}
