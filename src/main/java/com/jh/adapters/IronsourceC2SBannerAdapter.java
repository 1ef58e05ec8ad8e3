/*
 * Loads and shows an IronSource LevelPlay banner as a client-side bid within the DAU banner flow.
 * startRequestAd parses an "appKey,instanceId" pair from adIdVals and checks that the shared
 * IronSource init has finished; if it has not, it starts the init and refuses the request.
 * Otherwise it destroys the banner that IronsourceInitManager kept from an earlier request, then
 * creates, registers and loads a new one. On load, the winning network and instance are mapped to
 * a child config whose ids overwrite adPlatConfig, and the revenue is reported as the bid. Showing
 * later attaches the stored banner to the root view on the UI thread.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import co.BannerAdConfig;
import co.ChildAdConfig;
import co.AdPlatConfig;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.jh.utils.MaxBiddingManager;
import com.jh.utils.LogUtil;

import gson.config.bean.local.VirIds;

import listener.BannerAdapterListener;

import java.util.List;

public class IronsourceC2SBannerAdapter extends DAUBannerAdapter {


    /**
     * Reported as the platform id while bidding, and as the parent id once a child config has been
     * matched.
     */
    public static final int ADPLAT_C2S_ID = 235;
    /**
     * The banner created by the latest request. onFinishClearCache clears it after removing it
     * from rootView.
     */
    private IronSourceBannerLayout banner;

    /**
     * Child config matched from the winning network and instance. It stays null until a load
     * delivers AdInfo, and while it is null getParentId and getSubPlat return 0.
     */
    private ChildAdConfig mVirIds = null;
    public IronsourceC2SBannerAdapter(ViewGroup viewGroup, Context context, BannerAdConfig bannerAdConfig, AdPlatConfig adPlatConfig, BannerAdapterListener bannerAdListener) {
        super(viewGroup, context, bannerAdConfig, adPlatConfig, bannerAdListener);
    }

    /**
     * Returns 235 only when the base class reports that this slot is bidding, otherwise 0.
     */
    @Override
    public int getAdPlatId() {
        if (isBidding()){
            return ADPLAT_C2S_ID;
        }
        return 0;
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Ironsource C2S Banner " + msg);
    }

    /**
     * Copies the matched child's ids into the shared adPlatConfig so that later logs and reports
     * name the winning child. After a match, adIdVals holds the virId instead of the
     * "appKey,instanceId" pair.
     */
    private void setBidPlatformId(){
        if (mVirIds != null) {
            adPlatConfig.platId = mVirIds.platformId;
            adPlatConfig.virId = mVirIds.virId;
            adPlatConfig.adIdVals = mVirIds.virId;
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // For example, "abc,123" gives appKey "abc" and instanceid "123". A value with no comma
        // yields one element, and the request is refused.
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
        // ctx is cast to Activity here and in every later check, so the adapter needs an Activity
        // context.
        if (ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }
        boolean isJhInit = IronsourceInitManager.getInstance().isIronsourceJhInit();
        // When the shared SDK is not yet initialised, init is started with no listener and this
        // attempt returns false. A later request can proceed once init is done.
        if(!isJhInit){
            IronsourceInitManager.getInstance().initIronsourceJhSDK(ctx, appKey, null);
            return false;
        }
        // IronsourceInitManager keeps a single banner, so the previous one is destroyed before a
        // new one is created.
        IronSourceBannerLayout bannerInstance = IronsourceInitManager.getInstance().getBannerInstance();
        if (bannerInstance != null){
            log(" destroyLastBanner");
            IronSource.destroyBanner(bannerInstance);
        }
        // Checked again, now including isTimeOut, before a new banner is created.
        if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }
        banner = IronSource.createBanner(
                (Activity) ctx,
                ISBannerSize.BANNER);
        if (banner != null){
            banner.setLevelPlayBannerListener(new LevelPlayBannerListener() {
                @Override
                public void onAdLoaded(AdInfo adInfo) {
                    // Callbacks that arrive after the timeout, or once the activity is finishing,
                    // are dropped, so no late result reaches the base adapter.
                    if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                        return;
                    }
                    log(" onAdLoaded ");
                    if (adInfo == null) {
                        notifyRequestAdFail("");
                        return;
                    }
                    log("onBannerAdLoaded network " + adInfo.getAdNetwork() + " adUnit " + adInfo.getAdUnit()
                            + " instanceName " + adInfo.getInstanceName() + " instanceId " + adInfo.getInstanceId()
                            + " Revenue " + adInfo.getRevenue());

                    // Maps the network and instance id from AdInfo to a child config.
                    // setBidPlatformId applies the result only when it is non-null.
                    mVirIds = MaxBiddingManager.getInstance().getVirIdsByUnitid(adzConfig,
                            adInfo.getAdNetwork(),adInfo.getInstanceId(),ADPLAT_C2S_ID);
                    setBidPlatformId();

                    // The revenue is the bid price. A value of 0.0 or below is reported as a
                    // failure, so 0.0 leads to notifyRequestAdFail.
                    double revenue = adInfo.getRevenue();
                    if (revenue > 0) {
                        notifyRequestAdSuccess(revenue);
                    } else {
                        notifyRequestAdFail("");
                    }
                }

                @Override
                public void onAdLoadFailed(IronSourceError ironSourceError) {
                    if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                        return;
                    }
                    String msg = " onAdLoadFailed 请求失败  msg:"  + ironSourceError.toString();
                    log(msg);
                    notifyRequestAdFail(msg);
                }

                @Override
                public void onAdClicked(AdInfo adInfo) {
                    log(" onAdClicked ");
                    notifyClickAd();
                }

                @Override
                public void onAdScreenPresented(AdInfo adInfo) {
                }

                @Override
                public void onAdScreenDismissed(AdInfo adInfo) {
                }

                @Override
                public void onAdLeftApplication(AdInfo adInfo) {

                }
            });
            // Saved so that the next request can destroy this banner before making another.
            IronsourceInitManager.getInstance().saveBannerInstance(banner);
            IronSource.loadBanner(banner, instanceid);
        }
        // Runs even when createBanner returned null. Returning true only means the request was
        // started.
        reportChildBidRequest();
        return true;
    }

    //----------------上报----------------
    @Override
    protected int getParentId() {
        // Parent and sub-platform are reported only after a child config has been matched.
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
     * Sends one bid-request report per entry in adPlatConfig.virIds, each with sub-platform 5 and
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

    /**
     * 显示横幅广告。
     */
    @Override
    public void startShowBannerAd() {
        log("startShowBannerAd");
        showBannerView();
    }

    /**
     *  是否直接加载显示
     */
    @Override
    public boolean canShowLoad() {
        return false;
    }

    /**
     * 从根视图移除横幅并释放引用
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Does nothing unless both references are set, and the banner reference is dropped only
        // after the view is removed.
        if (rootView != null && banner != null){
            rootView.removeView(banner);
            banner = null;
        }
    }

    private void showBannerView() {
        if (ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log(" showBannerView");
                // Does nothing when no banner exists, and in that case no show is notified.
                if (banner != null){
                    //已经被添加过一次 所有remove 再添加
                    ViewGroup parentView = (ViewGroup) banner.getParent();
                    if (parentView != null) {
                        // A View can have only one parent, so adding it again without removing it
                        // would throw IllegalStateException.
                        parentView.removeView(banner);
                    }
                    addAdView(banner);
                    notifyShowAd();
                }
            }
        });
    }

}
