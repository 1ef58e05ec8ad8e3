/*
 * Builds a full-screen video ad on BaseView from three parts: a black root view that absorbs
 * touches, a VideoPlayerController loaded by doVideo, and a showView that passes the loaded
 * video's data to VideoAct in a Bundle. Load success or failure is reported and mapped to
 * RequestSuccess or RequestFail. Video events arriving through EventBus map to close, click and
 * complete statuses. showView registers the view with AdViewManager and removeVideo unregisters
 * it, so the two calls come in pairs. doVideo must run before showView, because showView reads the
 * controller without a null check.
 */
package com.ixnovio.api.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.common.UserApp;
import com.ixnovio.api.act.VideoAct;
import com.ixnovio.api.base.BaseView;
import com.ixnovio.api.utils.AdEventReporter;
import com.ixnovio.api.utils.AdData;
import com.ixnovio.api.utils.AppLogger;
import com.ixnovio.api.video.VideoPlayerController;
import com.ixnovio.api.video.VideoSubscribeEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import admanager.AdViewManager;

public class VideoAdView extends BaseView {
    /**
     * Ad-type tag given to BaseView and used as the log tag.
     */
    private static final String ADAPTERTYPE = "video";

    // 视频播放控制器
    private VideoPlayerController mVideoController;

    public VideoAdView(Context context, int apiID, String locID,
                       String urlFactor, AdData adData) {
        super(context, ADAPTERTYPE, apiID, locID, urlFactor, adData);
    }

    @Override
    protected void addRootView(RelativeLayout layout) {
        AppLogger.LogD(ADAPTERTYPE, "addRootView");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The background is opaque black rather than dimmed. The listener returns true to swallow
        // every touch, so nothing beneath the ad reacts.
        rootView.setBackgroundColor(Color.BLACK);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // rootView is added without first being detached, so it must not already have a parent
        // when this runs, or addView throws.
        addView(rootView, params);
    }

    @Override
    public void doVideo() {
        AdEventReporter.getInstance().reportEvent(AdEventReporter.api_ad_handle_data,  positionType, mApiID, mLocationID);
        mVideoController = new VideoPlayerController(ctx);
        mVideoController.setVideoData(data);
        mVideoController
                .setVideoStateListener(new VideoPlayerController.VideoStateListener() {
                    @Override
                    public void LoadSuccess(Boolean isSuccess) {
                        if (isSuccess) {
                            AdEventReporter.getInstance().reportEvent(AdEventReporter.api_ad_handle_data_success, positionType, mApiID, mLocationID);
                        }  else {
                            AdEventReporter.getInstance().reportEvent(AdEventReporter.api_ad_handle_data_fail,  positionType, mApiID, mLocationID, AdEventReporter.HandleImageError_Type, "视频解析失败");
                        }
                        setAdStatus(isSuccess ? AdStatus.RequestSuccess : AdStatus.RequestFail);
                    }
                });
        mVideoController.load();
    }

    @Override
    protected RelativeLayout.LayoutParams getHtmlLayoutParams() {
        // HTML creatives fill the whole view, with no 80% box and no aspect fitting.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params.setMargins(0, 0, 0, 0);
        return params;
    }

    /**
     * EventBus delivers video events on the main thread. Close closes the ad, click reports
     * ClickAPI with an empty message, complete reports Complete, and anything else is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoSubscribe(VideoSubscribeEvent event) {
        switch (event) {
            case closeEvent:
                close();
                break;
            case clickEvent:
                setAdStatus(AdStatus.ClickAPI, "");
                break;
            case completeEvent:
                setAdStatus(AdStatus.Complete);
                break;
            default:
                break;
        }
    }

    @Override
    public void removeVideo() {
        AppLogger.LogD(ADAPTERTYPE, "removeVideo");
        super.removeVideo();
        // Unregisters only after the base removal has run, undoing the register call in showView.
        AdViewManager.getInstance().unregister(this);
    }

    @Override
    public void showView() {
        // Registered before VideoAct is started; removeVideo is what undoes this.
        AdViewManager.getInstance().register(this);

        Bundle bd = new Bundle();
        // The keys are plain string literals, so any reader of this Bundle must use exactly the
        // same spelling.
        bd.putString("videoPath", mVideoController.getFilePath());
        bd.putInt("videoDura", mVideoController.getVideoDura());
        bd.putSerializable("videoPgtMap", mVideoController.getPgtMap());
        bd.putSerializable("videoEvtMap", mVideoController.getEvtMap());
        bd.putString("cadStart", mVideoController.getCadStartFile());
        bd.putString("cadEnd", mVideoController.getCadEndFile());
        bd.putString("dpUrl", mVideoController.getDeepLink());
        bd.putSerializable("dpUrlList", mVideoController.getDeepLinkList());
        bd.putInt("urlAtt", mVideoController.getUrlAtt());
        bd.putString("urlAtu", mVideoController.getUrlAtu());
        bd.putInt("clickPosType", mVideoController.getClickPosType());
        bd.putSerializable("trackMap", mVideoController.getTrackMap());
        bd.putString("positionType", positionType);
        bd.putInt("apiId", mApiID);
        bd.putString("dlpkg", mVideoController.getDlPkg());
        bd.putInt("keep", mVideoController.getKeepTime());
        bd.putString("icon", mVideoController.getIconFile());
        bd.putString("title", mVideoController.getTitle());
        bd.putString("subtitle", mVideoController.getSubhead());
        bd.putString("text", mVideoController.getText());

        bd.putBoolean("isOffline", mVideoController.isOffline());
        bd.putString("videoMaterialId", mVideoController.getId());
        UserApp.startActivityForResult(ctx, VideoAct.class, false, bd);
        // The base showView still runs after VideoAct has been started.
        super.showView();
    }


    public void onResume() {

    }

    public void onPause() {

    }
}
