/*
 * Presents an AppLovin MAX interstitial as a rewarded video: an interstitial that was shown and
 * then closed counts as a completed and rewarded video. startRequestAd clears the report extras,
 * takes the first id in adIdVals and starts SDK setup, and once that succeeds loadAd creates the
 * MaxInterstitialAd once, sets its listeners and loads. The load callback, 200 ms later on the
 * main looper, records the revenue as ecpm and in bidding mode tags exchange fills before
 * notifying success with the price. canReportVideoComplete is cleared in startShowAd and set on
 * display, so onAdHidden grants the reward only for an ad that really appeared.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import co.AdPlatConfig;
import co.VideoAdConfig;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.jh.utils.LogUtil;

import listener.AdCoreListener2;

import java.util.HashMap;

/**
 * max 插屏转激励
 */
public class MaxVideoInterstitialAdapter extends DAUVideoAdapter {

    public final static int ADPLAT_C2S_ID = 242;
    /**
     * Matched against the filling network's name; only the exchange name changes the report
     * extras.
     */
    private final static String NETWORKNAME = "AppLovin";
    private final static String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    /**
     * Appended after platId on every log line.
     */
    public static final String TAG = "------Max C2S Inters To Video ";

    private String mPid;
    private MaxInterstitialAd interstitialAd;
    /**
     * Network name of the last fill; a load whose ad gives no name keeps the previous value.
     */
    private String mIntersLoadName;
    public MaxVideoInterstitialAdapter(Context ctx, VideoAdConfig adzConfig, AdPlatConfig adPlatConfig, AdCoreListener2 adPlatInterface) {
        super(ctx, adzConfig, adPlatConfig, adPlatInterface);
    }

    /**
     * The interstitial is created only when none exists; listeners are set again on every call and
     * replace earlier ones.
     */
    private void loadAd(){
        if (interstitialAd == null){
            interstitialAd = new MaxInterstitialAd(mPid, (Activity) ctx);
        }
        // Reset so getSDKPrice gives 0 until this load succeeds.
        ecpm = 0;
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                log("onAdLoaded");
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                            if (maxAd.getNetworkName() != null){
                                mIntersLoadName = maxAd.getNetworkName();
                            }
                            log(" Inter Loaded name : "+mIntersLoadName+" pid "+maxAd.getNetworkPlacement());
                            ecpm = maxAd.getRevenue();
                            // Bidding reports the fill together with its price; waterfall without one.
                            if (isBidding()){
                                setBidPlatformId(mIntersLoadName);
                                notifyRequestAdSuccess(ecpm);
                            }else {
                                notifyRequestAdSuccess();
                            }
                            log("id: "+adPlatConfig.platId+", isBidding:"+isBidding());
                    }
                },200);
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                log("onAdLoadFailed: "+maxError.getMessage());
                // Failures are notified directly, without a request report.
                notifyRequestAdFail(maxError.getMessage());
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                log("onAdDisplayed");
                // Marks that the ad reached the screen, which onAdHidden requires before granting
                // the reward.
                canReportVideoComplete = true;
                notifyVideoStarted();
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                log(" onAdDisplayFailed :"+maxError.getMessage());
                notifyShowAdError(maxError.getCode(), maxError.getMessage());
                notifyCloseVideoAd();
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                log("onAdHidden");
                // Reward and completion are sent only when the ad displayed since the last
                // startShowAd; the close is notified in every case.
                if (canReportVideoComplete){
                    notifyVideoCompleted();
                    notifyVideoRewarded("");
                }
                notifyCloseVideoAd();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                log("onAdClicked");
                notifyClickAd();
            }
        });
        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                log("creativeId:" +creativeId);
                setCreativeId(creativeId);
            }
        });
        interstitialAd.loadAd();
        setRotaRequestTime();
    }

    private void log(String msg){
        LogUtil.LogDByDebug(adPlatConfig.platId+TAG+msg);
    }

    private double ecpm = 0;
    /**
     * Written on the UI thread in startShowAd and in the listener callbacks, and read in
     * onAdHidden.
     */
    private volatile boolean canReportVideoComplete = false;

    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();


    /**
     * Only exchange fills get extras, a fixed platform id with sub-platform marker 3 and the
     * parent platId; every other network, AppLovin included, leaves the map empty.
     */
    private void setBidPlatformId(String networkName) {
        switch (networkName){
            case NETWORKNAME_EXCHANGE:
                extraReportParameter.put("platformId", 248);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
            default:
                break;
        }
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public double getSDKPrice(){
        // A negative revenue is reported as 0.
        return ecpm > 0 ? ecpm : 0;
    }

    @Override
    public boolean isCacheRequest() {
        // Loads are cached only in bidding mode.
        return isBidding();
    }

    @Override
    public boolean isLoaded() {
        if (interstitialAd != null && interstitialAd.isReady()){
            log(" isInterstitialReady true : ");
            return true;
        }
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (interstitialAd != null){
            // Detaching the listener stops late callbacks; nulling the ad makes the next loadAd
            // build a new one.
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }


    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * Returns true once SDK setup has started, with the load happening later in onInitSucceed;
     * only the first comma-separated id is used, and an empty one returns false.
     */
    @Override
    public boolean startRequestAd() {
        if(extraReportParameter.size()>0){
            extraReportParameter.clear();
        }
        String[] pidStrs = adPlatConfig.adIdVals.split(",");
        if (pidStrs.length<1)
            return false;
        mPid = pidStrs[0];
        log("广告开始 pid : "+mPid);
        if (TextUtils.isEmpty(mPid))
            return false;

        if (ctx == null || ((Activity) ctx).isFinishing()){
            return false;
        }

        ApplovinInitManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
        ApplovinInitManager.getInstance().initSDK(ctx, "", new AppBaseInitManager.OnInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                if (ctx != null && !((Activity) ctx).isFinishing()){
                    log("onInitSucceed");
                    loadAd();
                }
            }

            @Override
            public void onInitFail(Object o) {

            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is cleared before showing so a reward from an earlier display cannot
                // carry over to this one.
                canReportVideoComplete = false;
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
            }
        });

    }
}
