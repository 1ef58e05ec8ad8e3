/*
 * Runs a video ad slot through the AdController base class. Adapters are built by reflection with
 * this controller as their AdCoreListener2, and their callbacks go to a VideoListener and back to
 * the base class. Load state reaches the listener through setVideoStateCallBack, which checks
 * isLoaded() and fires onVideoAdLoaded or onVideoAdFailedToLoad. It runs after an adapter loads,
 * when the base class reports a failure, and when a show fails. A successful show() posts
 * TimeShowRunnable, which onVideoStarted removes, and RequestAdRunnable after requestDelayTime.
 */
package com.ads.controllers;

import android.content.Context;
import android.content.Intent;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUVideoAdapter;
import com.jh.sdk.SdkConfigStore;
import com.jh.utils.LogUtil;

import co.AdPlatConfig;
import co.VideoAdConfig;

import listener.AdCoreListener2;
import listener.VideoListener;

import java.lang.reflect.Constructor;

public class VideoController extends AdController implements AdCoreListener2 {

    String logTag = "DAUVideoController";

    private void log(String msg) {
        LogUtil.LogDByDebug(logTag + "-" + this.AdType + "-" + msg);
    }

    Context context;
    VideoListener listener;

    public VideoController(VideoAdConfig config, Context context,
            VideoListener listener) {
        super();
        this.config = config;
        this.context = context;
        this.listener = listener;
        this.AdType = "video";
        config.adTypeKey = "video";
        adapters = SdkConfigStore.getInstance().getAdapterClass()
                .get(this.AdType);

        super.init(context);
        initBid(context);
    }

    /**
     * Reports the controller's loaded state, not the outcome of one adapter. A failure is always
     * passed on with an empty message, so the text given to notifyReceiveAdFailed is dropped.
     */
    private void setVideoStateCallBack() {
        if (isLoaded()) {
            listener.onVideoAdLoaded();
        } else {
            listener.onVideoAdFailedToLoad("");
        }
    }

    public void close() {
        super.close();
    }

    public boolean isLoaded() {
        return super.isLoaded();
    }

    /**
     * Calls the public (Context, VideoAdConfig, AdPlatConfig, AdCoreListener2) constructor; video
     * adapters get no parent view. Any reflection failure is printed and yields null.
     */
    @Override
    public DAUAdsAdapter newDAUAdsAdapter(Class<?> clas, AdPlatConfig parm) {

        DAUVideoAdapter adapter;
        try {
            Constructor<?> con = clas.getConstructor(Context.class,
                    VideoAdConfig.class, AdPlatConfig.class,
                    AdCoreListener2.class);
            adapter = (DAUVideoAdapter) con.newInstance(context, config,
                    parm, this);
            return adapter;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void notifyReceiveAdFailed(String msg) {

        setVideoStateCallBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public void onBidPrice(DAUVideoAdapter adapter) {
        super.onAdBidPrice(adapter);
    }
    
    @Override
    public void onVideoAdClicked(DAUVideoAdapter adapter) {
        listener.onVideoAdClick();
    }

    @Override
    public void onVideoAdClosed(DAUVideoAdapter adapter) {
        listener.onVideoAdClosed();
        super.onAdClosed(adapter);
    }

    /**
     * Only the base class is told; the listener hears of failures through notifyReceiveAdFailed.
     */
    @Override
    public void onVideoAdFailedToLoad(DAUVideoAdapter adapter, String msg) {
        super.onAdFailedToLoad(adapter, msg);
    }

    @Override
    public void onVideoAdLoaded(DAUVideoAdapter adapter) {
        super.onAdLoaded(adapter);
        setVideoStateCallBack();
    }

    @Override
    public void onVideoCompleted(DAUVideoAdapter adapter) {
        listener.onVideoCompleted();
    }

    @Override
    public void onVideoRewarded(DAUVideoAdapter adapter, String msg) {
        listener.onVideoRewarded(msg);
    }

    /**
     * Cancels the show timeout once playback starts, before the base class records the start.
     */
    @Override
    public void onVideoStarted(DAUVideoAdapter adapter) {
        listener.onVideoStarted();
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        super.onAdStarted(adapter);
    }

    @Override
    public void pause() {
        super.pause();
    }

    /**
     * Each report method returns without reporting when config is null.
     */
    public void reportVideoBack() {
        // 广告返回
        if(config == null) return;
        super.reportPlatformBack();
    }
    
    public void reportVideoClick() {
        log("DAUVideoController reportVideoClick");
        if(config == null) return;
        super.reportPlatformClick();
    }
    
    public void reportVideoRequest() {
        if (config == null) {
            return;
        }

        super.reportPlatformRequest();// 请求策略
    }

    @Override
    public void resume() {
        super.resume();
    }

    /**
     * When nothing is loaded, only a stale bid selection is cleared; the listener gets no callback
     * and no new request is started here.
     */
    public void show() {

        if (isLoaded()) {
            log(" show ");
            super.show(new AdShowCallback() {

                @Override
                public void onAdSuccessShow() {
                    // Both runnables go on the same handler; the show timeout is removed again by
                    // onVideoStarted.
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                    mHandler.postDelayed(RequestAdRunnable, requestDelayTime);
                }

                @Override
                public void onAdFailedToShow(String msg) {

                    setVideoStateCallBack();
                }
            });
        } else {
            log(" show false to load ");

            if (isBidLoadSuccess()) {
                setBidFalse();
                setSelectAdapter(null);
            }

        }

    }

}
