/*
 * Builds an interstitial ad on top of BaseView: a full-screen, dimmed root that absorbs touches,
 * with the creative centred inside it. Image, GIF and non-video HTML creatives are each fitted
 * into 80% of the screen width and height with their aspect ratio kept, by the same width-first,
 * height-fallback rule. Video creatives take another path: doVideo loads them through a
 * VideoPlayerController, and once that field is set, showView hands its data to VideoAct before
 * the base view is shown. Close-button placement and size come from setClsBtn when it has been
 * called, otherwise from BaseView. Image-text and text-only creatives are refused.
 */
package com.ixnovio.api.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.common.UserApp;
import com.ixnovio.api.act.VideoAct;
import com.ixnovio.api.base.BaseView;
import com.ixnovio.api.utils.AdData;
import com.ixnovio.api.utils.AdEventReporter;
import com.ixnovio.api.utils.AdUrlBuilder;
import com.ixnovio.api.utils.AppLogger;
import com.ixnovio.api.video.VideoPlayerController;
import com.ixnovio.api.video.VideoSubscribeEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import admanager.AdViewManager;

public class InterstitialAdView extends BaseView {
    /**
     * Ad-type tag passed to BaseView and used as the log tag for every message in this class.
     */
    private static final String ADAPTERTYPE = "itst";

	/**
	 * Close-button position stored by setClsBtn. 1 puts it inside the ad view and 2 puts it
	 * outside. Any other value, including the default 0, defers to BaseView.
	 */
	private int mClsPosition = 0;
    /**
     * Close-button width stored by setClsBtn. Only values above 10 override BaseView, so the
     * default 0 keeps the base size.
     */
    private int mClsWidth = 0;
    
    //视频播放控制器
    private VideoPlayerController mVideoController;
    
    public InterstitialAdView(Context context, int apiID, String locID,
            String urlFactor, AdData adData) {
        super(context, ADAPTERTYPE, apiID, locID, urlFactor, adData);
    }

    // 显示图片广告
    @Override
    protected void addImages(Bitmap bitmap) {
        // ctx is cast to Activity here, so this view must be built with an Activity context.
        // Nothing is added once that Activity is finishing.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
        
        AppLogger.LogD(ADAPTERTYPE, "图片广告获取成功,开始填充图片广告");
        
        RelativeLayout.LayoutParams params;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int resWidth = (int) (AdUrlBuilder.getDeviceSceenWidth(ctx) * 0.8);
        int resHeight = (int) (AdUrlBuilder.getDeviceSceenHeight(ctx) * 0.8);

        // 按宽度缩放，高度超出时改为按高度缩放
        float w, h;
        // Fit inside the 80% box without distortion. Take the width factor unless the height it
        // gives reaches the box height; in that case take the height factor. On a 1080x1920 screen
        // the box is 864x1536. A 600x500 bitmap gets factor 1.44 and becomes 864x720. A 400x1000
        // bitmap would reach 2160 high, so it takes 1.536 and becomes 614x1536.
        w = (float) resWidth / (float) width;
        h = (float) resHeight / (float) height;
        float n = w;
        if (!(w * height < resHeight)) {
            n = h;
        }

        int resWidthT = (int)(width * n);
        int resHeightT = (int)(height * n);
        params = new RelativeLayout.LayoutParams(resWidthT, resHeightT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params.setMargins(0, 0, 0, 0);

        ImageView img = new ImageView(ctx);
        img.setImageBitmap(bitmap);
        // FIT_XY does not stretch the image, because the view size above was built from the
        // bitmap's own aspect ratio.
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setId(AD_VIEW_ID);
        img.setPadding(0, 0, 0, 0);
        rootView.addView(img, params);

        // The logo is added only when getDbtApiResponse is false. The ad label, close button and
        // touch listener are added for every image.
        if(!data.getDbtApiResponse()) {
            addLogo(img);
        }
        addAdsFont();
        addCloseButton(img);
        img.setOnTouchListener(onTouchListener);
        // The base implementation runs last, after the image and its decorations are attached.
        super.addImages(null);
    }

    @Override
    protected void addRootView(RelativeLayout layout) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 0xb0000000 is black at alpha 0xb0 (176 of 255), so the host screen shows through,
        // dimmed.
        rootView.setBackgroundColor(0xb0000000);
        // Returning true consumes every touch on the backdrop, so taps outside the ad never reach
        // views beneath the interstitial.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // A view can have only one parent, and addView throws if it already has one. So rootView
        // is detached from any earlier parent before it is added again.
        if (rootView != null && rootView.getParent() != null) {
            ViewGroup vp = (ViewGroup) rootView.getParent();
            if (vp != null)
                vp.removeView(rootView);
        }

        AppLogger.LogD(ADAPTERTYPE, "addRootView rootView " + rootView);
        addView(rootView, params);
    }

    @Override
    protected RelativeLayout.LayoutParams getGifParams(byte[] gifBuffer) {
        // The bytes are decoded only to read the image size. If they cannot be decoded as a
        // bitmap, null is returned instead of layout parameters.
        Bitmap m = BitmapFactory.decodeByteArray(gifBuffer, 0, gifBuffer.length);
        if (m == null) 
            return null;

        int width = m.getWidth();
        int height = m.getHeight();

        AppLogger.LogD(ADAPTERTYPE, "width : " + width + " height : " + height);

        int resWidth = (int) (AdUrlBuilder.getDeviceSceenWidth(ctx) * 0.8);
        int resHeight = (int) (AdUrlBuilder.getDeviceSceenHeight(ctx) * 0.8);

        float w, h;
        // Same fit-to-80% rule as addImages, applied to the decoded width and height.
        w = (float) resWidth / (float) width;
        h = (float) resHeight / (float) height;
        float n = w;
        if (!(w * height < resHeight)) {
            n = h;
        }

        int resWidthT = (int)(width * n);
        int resHeightT = (int)(height * n);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(resWidthT, resHeightT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params.setMargins(0, 0, 0, 0);

        return params;
    }

    /**
     * Creating the controller is what switches showView to the video path, whatever the later load
     * result. The listener reports a success or failure event and sets RequestSuccess or
     * RequestFail from the same flag.
     */
    @Override
    public void doVideo() {
        AppLogger.LogD(ADAPTERTYPE, "开始处理视频做插屏广告");
        AdEventReporter.getInstance().reportEvent(AdEventReporter.api_ad_handle_data,  positionType, mApiID, mLocationID);
        mVideoController = new VideoPlayerController(ctx);
        mVideoController.setVideoData(data);
        mVideoController
                .setVideoStateListener(new VideoPlayerController.VideoStateListener() {
                    @Override
                    public void LoadSuccess(Boolean isSuccess) {
                        if (isSuccess) {
                            AdEventReporter.getInstance().reportEvent(AdEventReporter.api_ad_handle_data_success, positionType, mApiID, mLocationID);
                        }
                        else {
                            AdEventReporter.getInstance().reportEvent(AdEventReporter.api_ad_handle_data_fail,  positionType, mApiID, mLocationID, AdEventReporter.HandleImageError_Type, "视频解析失败");
                        }
                        setAdStatus(isSuccess ? AdStatus.RequestSuccess : AdStatus.RequestFail);
                    }
                });
        mVideoController.load();
    }

    @Override
    protected RelativeLayout.LayoutParams getHtmlLayoutParams() {
        // Video HTML keeps the base layout; only other HTML ads are boxed and scaled.
        if(data.getIsVideoAd()){
            return super.getHtmlLayoutParams();
        }

        int width = data.getWidth();
        int height = data.getHeight();

        // When the ad gives no usable size (either side zero or negative), a 480x700 creative is
        // assumed. In an 864x1536 box that gives factor 1.8 and an 864x1260 web view.
        if(width <= 0 || height <=0){
            width = 480;
            height = 700;
        }
        
        int resWidth = (int) (AdUrlBuilder.getDeviceSceenWidth(ctx) * 0.8);
        int resHeight = (int) (AdUrlBuilder.getDeviceSceenHeight(ctx) * 0.8);

        float w, h;
        w = (float) resWidth / (float) width;
        h = (float) resHeight / (float) height;
        float n = w;
        if (!(w * height < resHeight)) {
            n = h;
        }

        int resWidthT = (int)(width * n);
        int resHeightT = (int)(height * n);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(resWidthT, resHeightT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params.setMargins(0, 0, 0, 0);

        AppLogger.LogD(ADAPTERTYPE, "html webview size:" + resWidthT + "-" + resHeightT);

        return params;
    }

    /**
     * Image-text and text creatives are refused by reporting RequestFail with a message, so no
     * view is built for them.
     */
    @Override
    protected void doImageTxt(Bitmap bitmap) {
        setAdStatus(AdStatus.RequestFail, "插屏暂不支持使用图文拼装广告");
    }
    
    @Override
    protected void doTxt() {
        setAdStatus(AdStatus.RequestFail, "插屏暂不支持使用文本拼装广告");
    }

    /**
     * EventBus calls this on the main thread for video events. Close closes the ad, click reports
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

    /**
     * Runs the base removal first, then undoes the register call made in showView.
     */
    @Override
    public void removeVideo() {
        AppLogger.LogD(ADAPTERTYPE, "removeVideo");
        super.removeVideo();
        AdViewManager.getInstance().unregister(this);
    }

    /**
     * The values are only stored here. They are read back by the three close-button getters below.
     */
    public void setClsBtn(int state, int width) {
        mClsPosition = state;
        mClsWidth = width;
    }

    @Override
    protected CloseButtomType getCloseButtomType() {
        if (mClsPosition == 1) {
            return CloseButtomType.CLOSEBUTTONTYPE_NORMAL_IN_ADVIEW;
        } else if (mClsPosition == 2) {
            return CloseButtomType.CLOSEBUTTONTYPE_NORMAL_OUT_ADVIEW;
        }

        return super.getCloseButtomType();
    }

    /**
     * The width override ignores position. With a width of 40 and position 0, the width is 40 but
     * the height stays at the base value.
     */
    @Override
    protected int getCloseBtnWidth() {
        if (mClsWidth > 10) {
            return mClsWidth;
        }

        return super.getCloseBtnWidth();
    }

    @Override
    protected int getCloseBtnHeight() {
        // Inside: a square of mClsWidth. Outside: height is mClsWidth*53/32 with integer division, so 32
        // gives 53 and 40 gives 66. Widths of 10 or less keep the base height, as the width does.
        if (mClsWidth <= 10) {
            return super.getCloseBtnHeight();
        }
        if (mClsPosition == 1) {
            return mClsWidth;
        } else if (mClsPosition == 2) {
            return mClsWidth * 53 / 32;
        }

        return super.getCloseBtnHeight();
    }

    /**
     * A video ad (doVideo set mVideoController) registers with AdViewManager before launching
     * VideoAct, and removeVideo unregisters it; other creatives are shown by the base view.
     */
    @Override
    public void showView() {
        AppLogger.LogD(ADAPTERTYPE, "showView");
        if (mVideoController == null) {
            super.showView();
            return;
        }
        AdViewManager.getInstance().register(this);

        // The keys are plain string literals, so any reader of this Bundle must use exactly the
        // same spelling.
        Bundle bd = new Bundle();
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
}
