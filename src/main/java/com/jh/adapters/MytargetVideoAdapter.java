/*
 * Adapts myTarget rewarded video to the DAUVideoAdapter base. startRequestAd takes the placement
 * from adIdVals, waits for MytargetInitManager to finish init, then creates and loads a RewardedAd
 * wired to the shared listener field. That listener sets isloaded and forwards each SDK event to a
 * notify call. isLoaded needs both the ad object and the flag, and startShowAd clears the flag
 * before showing, so each load is shown at most once. onFinishClearCache destroys the ad and drops
 * the listener.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import co.AdPlatConfig;
import co.VideoAdConfig;

import com.jh.utils.LogUtil;
import com.my.target.ads.Reward;
import com.my.target.ads.RewardedAd;
import com.my.target.common.models.IAdLoadingError;

import listener.AdCoreListener2;

@Keep
public class MytargetVideoAdapter extends DAUVideoAdapter { // 广告平台继承父类
    /**
     * Platform id for this network, separate from the platId read out of adPlatConfig in log.
     */
    public final static int ADPLAT_ID = 726;
    private RewardedAd rewardedAd;
    /**
     * Set only by onLoad. It is cleared when a new request starts and when a show begins, so the
     * ad object alone does not count as loaded.
     */
    private boolean isloaded = false;

    public MytargetVideoAdapter(Context ctx, VideoAdConfig adzConfig, AdPlatConfig adPlatConfig,
                                AdCoreListener2 adCoreListener) {
        super(ctx, adzConfig, adPlatConfig, adCoreListener);
    }


    @Override
    public boolean isLoaded() { // ad控制广告是否加载成功
        return rewardedAd != null && isloaded;
    }

    @Override
    public void onFinishClearCache() { // 清理广告资源
        log("onFinishClearCache");
        // The ad is destroyed before the reference is dropped so the SDK can release it.
        if (rewardedAd != null) {  // 销毁广告
            rewardedAd.destroy();
            rewardedAd = null;
        }
        if (listener != null) {
            listener = null;
        }
    }

    @Override
    public void onPause() { // 广告ad暂停

    }

    @Override
    public void onResume() { // 广告ad恢复

    }

    @Override
    public void requestTimeOut() { // 请求超时并结束
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // adIdVals is comma separated and needs at least two entries; only the second is used, e.g.
        // "a,12345" gives placement 12345.
        String[] split = adPlatConfig.adIdVals.split(",");
        // With fewer than two entries, for example "12345", there is no second entry, so the
        // request is refused before any SDK work.
        if (split.length < 2){ // 区间两个参数
            return false;
        }
        final String pid = split[1]; // 区间第二个参数 advid
        if (TextUtils.isEmpty(pid)){ // 判断advid为空跳出
            return false;
        }
        // Cleared before the new load so isLoaded cannot report an earlier ad while this request
        // is pending.
        isloaded = false;
        // ctx is cast to Activity, so it must be one. A finishing Activity makes the method return
        // false without starting init.
        if (ctx != null && !((Activity) ctx).isFinishing()){ // ctx 可用时初始化
            MytargetInitManager.getInstance().initSDK(ctx,
                    "", new AppBaseInitManager.OnInitListener() {
                @Override
                public void onInitSucceed(Object o) {
                    // Init can complete after the Activity has started finishing, so the check is
                    // repeated inside the callback.
                    if (ctx == null || ((Activity) ctx).isFinishing()){
                        return;
                    }
                    // A repeat request replaces the earlier ad, which is destroyed first.
                    if (rewardedAd != null) { // 销毁广告
                        rewardedAd.destroy();
                        rewardedAd = null;
                    }
                    log("mpid：" + pid);
                    // pid must be a decimal integer. Otherwise Integer.parseInt throws
                    // NumberFormatException inside this callback.
                    rewardedAd = new RewardedAd(Integer.parseInt(pid), ctx); // 创建RewardAd广告
                    rewardedAd.setListener(listener); // 设置广告监听
                    rewardedAd.load(); // 广告Load

                }
                @Override
                public void onInitFail(Object o) {

                }
            });
            // True means only that init was requested. The load result arrives later through
            // onLoad or onNoAd.
            return true;
        }
        return false;
    }


    @Override
    public void startShowAd() { // 广告ad开始展示第三方广告
        log("startShowAd");
        // The show runs on the UI thread, and isLoaded is checked there, at the moment of showing.
        if (ctx != null && !((Activity) ctx).isFinishing()){
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isLoaded()){
                        // The flag is cleared before show, so a second startShowAd call on the
                        // same load does nothing.
                        isloaded = false;
                        rewardedAd.show(); // 调用广告展示
                    }
                }
            });
        }

    }

    private void log(String msg){
        String tag = adPlatConfig.platId+"------Mytarget Video ";
        LogUtil.LogDByDebug(tag+msg);
    }

    // 广告监听
    RewardedAd.RewardedAdListener listener = new RewardedAd.RewardedAdListener() {
        @Override
        public void onClick(@NonNull RewardedAd rewardedAd) {
            log("onClick");
            notifyClickAd(); // 上报广告被点击
        }
        @Override
        public void onDismiss(@NonNull RewardedAd rewardedAd) {
            log("onDismiss");
            notifyCloseVideoAd(); // 关闭（完成）广告
        }
        @Override
        public void onDisplay(@NonNull RewardedAd rewardedAd) {
            log("onDisplay");
            notifyVideoStarted(); // 上报广告开始播放
        }

        @Override
        public void onLoad(@NonNull RewardedAd rewardedAd) { // 广告加载成功
            log("onLoad");
            isloaded = true;
            notifyRequestAdSuccess(); // 上报广告成功
        }

        @Override
        public void onNoAd(@NonNull IAdLoadingError iAdLoadingError, @NonNull RewardedAd rewardedAd) { // 广告加载失败
            log("onNoAd:"+iAdLoadingError.getMessage());
            // The SDK error text is only logged. The failure report carries the fixed text
            // "onNoAd:".
            notifyRequestAdFail("onNoAd:"); // 上报广告失败
        }
        @Override
        public void onReward(@NonNull Reward reward, @NonNull RewardedAd rewardedAd) {
            log("onReward");
            // Completion is reported before the reward, and the reward goes out with an empty
            // string.
            notifyVideoCompleted(); // 广告展示完成
            notifyVideoRewarded(""); // 视频查看完成回调.
        }
    };

}
