/*
 * Runs an IronSource LevelPlay rewarded video as a client-side bid. startRequestAd parses
 * "appKey,instanceId", refuses the request in demand mode, and asks IronsourceInitManager to init.
 * On onInitSuccess it registers the global manual rewarded listener, loads, and reports the child
 * bid requests. onAdReady maps the network and instance to a child config written into
 * adPlatConfig, and reports positive revenue as the bid. Later callbacks turn SDK events into
 * start, reward, completion and close notices, and isLoaded and startShowAd query the SDK-wide
 * availability.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import co.ChildAdConfig;
import co.AdPlatConfig;
import co.VideoAdConfig;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;
import com.jh.utils.MaxBiddingManager;
import com.jh.utils.LogUtil;

import gson.config.bean.local.VirIds;

import listener.AdCoreListener2;

import java.util.List;

public class IronsourceC2SVideoAdapter extends DAUVideoAdapter{
    public static final int ADPLAT_C2S_ID = 235;

    /**
     * Child config matched on onAdReady. It stays null until a load delivers AdInfo, and while it
     * is null getParentId and getSubPlat return 0.
     */
    private ChildAdConfig mVirIds = null;

    public IronsourceC2SVideoAdapter(Context context, VideoAdConfig videoAdConfig, AdPlatConfig adPlatConfig, AdCoreListener2 adCoreListener) {
        super(context, videoAdConfig, adPlatConfig, adCoreListener);
    }

    /**
     * Returns 235 only when the base class reports bidding, otherwise 0.
     */
    @Override
    public int getAdPlatId() {
        if (isBidding()){
            return ADPLAT_C2S_ID;
        }
        return 0;
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Ironsource C2S Video " + msg);
    }

    /**
     * Copies the matched ids into the shared adPlatConfig. After a match, adIdVals holds the virId
     * instead of the "appKey,instanceId" pair.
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
        log(" isReady " + IronSource.isRewardedVideoAvailable());
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    public void onPause() {

    }


    /**
     * Does nothing on timeout. The callbacks below do not check isTimeOut, so a late onAdReady
     * still notifies.
     */
    @Override
    public void requestTimeOut() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // For example, "abc,123" gives appKey "abc" and instanceid "123". A value without a comma
        // is refused.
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
        // In demand mode the adapter returns false without loading.
        boolean isDemandMode = IronsourceInitManager.getInstance().isDemandMode();
        if(isDemandMode){
            return false;
        }
        // Returning true only means init was requested. Loading starts in onInitSuccess, and
        // nothing loads if init never succeeds.
        IronsourceInitManager.getInstance().initIronsourceJhSDK(ctx, appKey, new IronsourceInitManager.IronsourceJhInitListener() {

            @Override
            public void onInitSuccess() {

                // The manual listener is registered globally and replaces any earlier one. Loading
                // is driven by the loadRewardedVideo call below.
                IronSource.setLevelPlayRewardedVideoManualListener(new LevelPlayRewardedVideoManualListener() {
                    @Override
                    public void onAdOpened(AdInfo adInfo) {
                        log(" onAdOpened");
                        // The opened event is reported as the video starting.
                        notifyVideoStarted();
                    }

                    @Override
                    public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                        log(" onAdShowFailed");
                        // A show failure is reported as an error and then as a close, so the
                        // caller's show flow still ends.
                        notifyShowAdError(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
                        notifyCloseVideoAd();
                    }

                    @Override
                    public void onAdClicked(Placement placement, AdInfo adInfo) {
                        log(" onAdClicked");
                        notifyClickAd();
                    }

                    @Override
                    public void onAdRewarded(Placement placement, AdInfo adInfo) {
                        // The reward is reported with an empty string before completion, in that
                        // order.
                        log(" onAdRewarded");
                        notifyVideoRewarded("");
                        notifyVideoCompleted();
                    }

                    @Override
                    public void onAdClosed(AdInfo adInfo) {
                        log(" onAdClosed");
                        notifyCloseVideoAd();
                    }

                    @Override
                    public void onAdReady(AdInfo adInfo) {
                        log(" onAdReady ");
                        // A missing AdInfo means there is no revenue to bid with, so the request
                        // fails.
                        if (adInfo == null) {
                            notifyRequestAdFail("");
                            return;
                        }
                        log("onVideoAdLoaded network " + adInfo.getAdNetwork() + " adUnit " + adInfo.getAdUnit()
                                + " instanceName " + adInfo.getInstanceName() + " instanceId " + adInfo.getInstanceId()
                                + " Revenue " + adInfo.getRevenue());

                        // Maps the network and instance id to a child config. setBidPlatformId
                        // ignores a null result.
                        mVirIds = MaxBiddingManager.getInstance().getVirIdsByUnitid(adzConfig,
                                adInfo.getAdNetwork(),adInfo.getInstanceId(),ADPLAT_C2S_ID);
                        setBidPlatformId();

                        // The revenue is the bid price, so 0.0 or below is reported as a failed
                        // request.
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
                });
                // loadRewardedVideo takes no instance id. The parsed instanceid is only checked
                // and logged.
                IronSource.loadRewardedVideo();
                reportChildBidRequest();

            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        // ctx must still be a live Activity here. The ad is shown on its UI thread, and only if
        // the SDK still reports availability when the task runs.
        log(" showAd ");
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (IronSource.isRewardedVideoAvailable()) {
                    IronSource.showRewardedVideo();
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
