/*
 * Runs an IronSource LevelPlay interstitial as a client-side bid. startRequestAd parses
 * "appKey,instanceId", refuses the request in demand mode, and asks IronsourceInitManager to init
 * with a listener. Only onInitSuccess registers the global interstitial listener, loads, and
 * reports the child bid requests. On onAdReady, the network and instance are mapped to a child
 * config written into adPlatConfig, and positive revenue is reported as the bid. isLoaded and
 * startShowAd query the SDK-wide interstitial state, not state held by this object.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import co.ChildAdConfig;
import co.InterstitialAdConfig;
import co.AdPlatConfig;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.jh.utils.MaxBiddingManager;
import com.jh.utils.LogUtil;

import gson.config.bean.local.VirIds;

import listener.InterstitialListener;

import java.util.List;

public class IronsourceC2SInterstitialAdapter extends DAUInterstitialAdapter {

    public static final int ADPLAT_C2S_ID = 235;


    /**
     * Child config matched on onAdReady. It stays null until a load delivers AdInfo, and while it
     * is null getParentId and getSubPlat return 0.
     */
    private ChildAdConfig mVirIds = null;

    public IronsourceC2SInterstitialAdapter(Context context, InterstitialAdConfig interstitialAdConfig, AdPlatConfig adPlatConfig, InterstitialListener interstitialAdListener) {
        super(context, interstitialAdConfig, adPlatConfig, interstitialAdListener);
    }

    /**
     * Returns 235 only while the base class reports bidding, otherwise 0.
     */
    @Override
    public int getAdPlatId() {
        if (isBidding()){
            return ADPLAT_C2S_ID;
        }
        return 0;
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Ironsource C2S Inter " + msg);
    }

    /**
     * Writes the matched child's ids into the shared adPlatConfig. After a match, adIdVals holds
     * the virId instead of the "appKey,instanceId" pair.
     */
    private void setBidPlatformId(){
        if (mVirIds != null) {
            adPlatConfig.platId = mVirIds.platformId;
            adPlatConfig.virId = mVirIds.virId;
            adPlatConfig.adIdVals = mVirIds.virId;
        }
    }

    @Override
    public boolean isLoaded() {
        log("interstitialAd isReady " + IronSource.isInterstitialReady());
        return IronSource.isInterstitialReady();
    }

    /**
     * Does nothing on timeout. The listener below does not check isTimeOut, so a late onAdReady
     * still notifies.
     */
    @Override
    public void requestTimeOut() {

    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // For example, "abc,123" gives appKey "abc" and instanceid "123". Input without a comma is
        // refused.
        String[] appKeyValues = adPlatConfig.adIdVals.split(",");
        if (appKeyValues.length < 2)
            return false;
        String appKey = appKeyValues[0];
        String instanceid = appKeyValues[1];
        log("appkey : " + appKey);
        log("instanceid : " + instanceid);
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(instanceid)){
            return false;
        }
        if (ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }
        // In demand mode the adapter does not load and returns false.
        boolean isDemandMode = IronsourceInitManager.getInstance().isDemandMode();
        if(isDemandMode){
            return false;
        }
        // The load happens only inside onInitSuccess. If init never succeeds, nothing is loaded or
        // reported, yet the method still returns true.
        IronsourceInitManager.getInstance().initIronsourceJhSDK(ctx, appKey, new IronsourceInitManager.IronsourceJhInitListener() {

            @Override
            public void onInitSuccess() {
                // The listener is set globally on IronSource and replaces any earlier one, so
                // callbacks go to the adapter that registered last.
                IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {

                    @Override
                    public void onAdReady(AdInfo adInfo) {
                        log(" onAdReady ");
                        if (adInfo == null) {
                            notifyRequestAdFail("");
                            return;
                        }
                        log("onInterAdLoaded network " + adInfo.getAdNetwork() + " adUnit " + adInfo.getAdUnit()
                                + " instanceName " + adInfo.getInstanceName() + " instanceId " + adInfo.getInstanceId()
                                + " Revenue " + adInfo.getRevenue());

                        // Maps the network and instance id to a child config. setBidPlatformId
                        // ignores a null result.
                        mVirIds = MaxBiddingManager.getInstance().getVirIdsByUnitid(adzConfig,
                                adInfo.getAdNetwork(),adInfo.getInstanceId(),ADPLAT_C2S_ID);
                        setBidPlatformId();

                        // The revenue is the bid price. A value of 0.0 or below is treated as a
                        // failed request.
                        double revenue = adInfo.getRevenue();
                        if (revenue > 0) {
                            notifyRequestAdSuccess(revenue);
                        } else {
                            notifyRequestAdFail("");
                        }
                    }

                    @Override
                    public void onAdLoadFailed(IronSourceError ironSourceError) {
                        log(" onAdLoadFailed " + ironSourceError.toString());
                        // Only the log receives the error details; the failure notice carries a
                        // fixed message.
                        notifyRequestAdFail(" onAdLoadFailed");
                    }

                    @Override
                    public void onAdOpened(AdInfo adInfo) {
                        log("onAdOpened");
                        notifyShowAd();
                    }

                    @Override
                    public void onAdShowSucceeded(AdInfo adInfo) {

                    }

                    @Override
                    public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                        log("onAdShowFailed");
                        // A failed show is reported as an error and then as a close, so the
                        // caller's show flow still ends.
                        notifyShowAdError(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
                        notifyCloseAd();
                    }

                    @Override
                    public void onAdClicked(AdInfo adInfo) {
                        log("onAdClicked");
                        notifyClickAd();
                    }

                    @Override
                    public void onAdClosed(AdInfo adInfo) {
                        log("onAdClosed");
                        notifyCloseAd();

                    }
                });
                // loadInterstitial takes no instance id. The parsed instanceid is used only for
                // the emptiness check and the log.
                IronSource.loadInterstitial();
                reportChildBidRequest();
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        // Returns quietly when the activity is gone, without notifying a show error.
        if (ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread. If the ad is no longer ready, nothing is shown
                // and no callback follows.
                if (IronSource.isInterstitialReady()) {
                    log("IronSource showInterstitial ");
                    IronSource.showInterstitial();
                }
            }
        });
    }
    //----------------上报----------------
    @Override
    protected int getParentId() {
        // Parent and sub-platform are reported only once a child config has been matched.
        if (mVirIds == null){
            return 0;
        }
        return ADPLAT_C2S_ID;
    }

    @Override
    protected int getSubPlat() {
        if (mVirIds == null){
            return 0;
        }
        return 5;
    }

    /**
     * Sends one bid-request report per entry in adPlatConfig.virIds, with sub-platform 5 and
     * parent 235. It sends nothing when the list is null or empty.
     */
    protected void reportChildBidRequest(){
        List<VirIds> virIds = adPlatConfig.virIds;
        if (virIds != null && !virIds.isEmpty()){
            for (VirIds virId : virIds) {
                reportBidPriceRequest(virId.getPlatformId(), virId.getAdzPlat(), virId.getVirId(),
                        5, ADPLAT_C2S_ID);
            }
        }
    }
    //-----------------------------------------------------------------

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }
}
