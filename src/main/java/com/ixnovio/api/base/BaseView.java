/*
 * Turns one ad answer into views inside rootView and reports every outcome through the AdData
 * listener. A single-ad answer is stored in data and rootView is attached before render() picks a
 * path. Bitmaps load through Volley, gifs on a background thread with a post to the main looper,
 * and html in a WebView. The txt, imagetxt and video paths go to hooks that report failure unless
 * a subclass overrides them. Each placed creative gets id AD_VIEW_ID so the logo, ad mark and
 * close button can be laid out around it. showView(), clickAd() and track() read data, so they
 * expect a load that delivered a single ad.
 */
package com.ixnovio.api.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.common.common.utils.CommonUtil;
import com.ixnovio.api.utils.AdData;
import com.ixnovio.api.utils.AdData2;
import com.ixnovio.api.utils.AdEventReporter;
import com.ixnovio.api.utils.AdRequestCallback;
import com.ixnovio.api.utils.AdUrlBuilder;
import com.ixnovio.api.utils.AppLogger;
import com.ixnovio.api.utils.MarketHelper;
import com.ixnovio.api.utils.TrackSender;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A house-ad view: load() asks AdRequester for an ad, the creative is rendered by its type
 * (image, gif, html, txt, imagetxt, video, or an icon list) through the hooks the views
 * override, and each status is told to the AdData listener. showView() puts the view over the
 * activity, close() takes it away.
 */
public abstract class BaseView extends RelativeLayout {

    /**
     * Each status maps to exactly one listener callback in setAdStatus.
     */
    public enum AdStatus {
        RequestSuccess, RequestFail, ClickAPI, Complete
    }

    /**
     * Decides the close button's vertical rule: IN aligns its top with the creative's top, OUT
     * places it above the creative; both align it to the creative's right edge.
     */
    public enum CloseButtomType {
        CLOSEBUTTONTYPE_NORMAL_IN_ADVIEW, CLOSEBUTTONTYPE_NORMAL_OUT_ADVIEW
    }

    /** id of the creative view, which the marks and the close button align to */
    protected static final int AD_VIEW_ID = 100;

    protected Context ctx;
    protected String positionType;
    /**
     * Platform id, passed to the requester, to the tracking URL and to every event report.
     */
    protected int mApiID;
    protected String mLocationID;
    /**
     * The ad being rendered; it stays null until a single-ad answer arrives, and an icon-list
     * answer never sets it.
     */
    protected AdData2 data;
    /**
     * Container that every creative and mark is added to; it is attached to this view only when a
     * single ad arrives.
     */
    protected RelativeLayout rootView;
    /**
     * Handed unchanged to AdRequester.request on each load().
     */
    private final String urlFactor;
    private final AdData listener;
    private final AdRequester requester;

    /**
     * Only ACTION_UP counts as a click. Returning true consumes every event, down and move
     * included, so the creative's own touch handling never runs.
     */
    protected View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                clickAd();
            }
            return true;
        }
    };

    /**
     * adapterType becomes positionType, the key used for logs, the tracking URL and reports. No
     * request is made until load() is called.
     */
    public BaseView(Context ctx, String adapterType, int apiId, String locId, String urlFactor, AdData listener) {
        super(ctx);
        this.ctx = ctx;
        this.positionType = adapterType;
        this.mApiID = apiId;
        this.mLocationID = locId;
        this.urlFactor = urlFactor;
        this.listener = listener;
        rootView = new RelativeLayout(ctx);
        requester = new AdRequester(ctx, adapterType);
    }

    public void load() {
        // The URL for the "Track_request" event is built here and handed to the requester together
        // with the ids.
        String track = AdUrlBuilder.getTrackURL(ctx, positionType, "Track_request", mApiID);
        requester.request(mApiID, urlFactor, mLocationID, track, new AdRequestCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onRecieveSuccess(Object obj) {
                // A List answer is an icon set. It goes straight to the listener, and data and
                // rootView are left untouched.
                if (obj instanceof List) {
                    receiveIconAdsData((List<AdData2>) obj);
                    return;
                }
                data = (AdData2) obj;
                addRootView(rootView);
                render();
            }

            @Override
            public void onRecieveFailed(String msg) {
                setAdStatus(AdStatus.RequestFail, msg);
            }
        });
    }

    /**
     * Dispatches on data's type: "video" goes to doVideo, "html" to a WebView, "txt" to doTxt,
     * "gif" to loadGif, and every other type, image and unknown ones included, to loadImage. For
     * example, "imagetxt" becomes loadImage(true) and then doImageTxt.
     */
    private void render() {
        AppLogger.LogD(positionType, "render " + data);
        String type = data.getType();
        if (data.getIsVideoAd()) {
            doVideo();
        } else if ("html".equals(type)) {
            addWeb(data.getHtml(), getHtmlLayoutParams());
        } else if ("txt".equals(type)) {
            doTxt();
        } else if ("gif".equals(type)) {
            loadGif();
        } else {
            loadImage("imagetxt".equals(type));
        }
    }

    private void loadImage(final boolean withText) {
        // A max width and height of 0 asks Volley for the bitmap at its full decoded size, in
        // ARGB_8888.
        ImageRequest request = new ImageRequest(data.getUrl(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (withText) {
                    doImageTxt(bitmap);
                } else {
                    addImages(bitmap);
                }
            }
        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleFail("图片下载失败 " + error);
            }
        });
        // The timeout is 5000 ms with one retry. The multiplier of 1 adds the timeout to itself,
        // so the retry waits 10000 ms. If both attempts fail, handleFail reports RequestFail.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1));
        VolleySingleton.getInstance(ctx).addToRequestQueue(request);
    }

    /**
     * The download runs on a new thread because network I/O may not run on the main thread. The
     * result is posted to the main looper because views may only be changed there.
     */
    private void loadGif() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final byte[] gif = readBytes(data.getUrl());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed download, or getGifParams returning null, both end in
                        // handleFail.
                        RelativeLayout.LayoutParams params = gif == null ? null : getGifParams(gif);
                        if (params == null) {
                            handleFail("gif下载失败");
                            return;
                        }
                        // The gif is inlined as a base64 data URI in an img that fills the
                        // WebView, so the page needs no further fetch. NO_WRAP keeps the base64 on
                        // one line inside the attribute.
                        addWeb("<body style=\"margin:0\"><img width=\"100%\" height=\"100%\" src=\"data:image/gif;base64,"
                                + Base64.encodeToString(gif, Base64.NO_WRAP) + "\"></body>", params);
                    }
                });
            }
        }).start();
    }

    /**
     * Reads the whole body into memory in 8 KB chunks. Any exception, such as a bad URL or a
     * dropped connection, yields null, and try-with-resources closes the stream either way.
     */
    private static byte[] readBytes(String url) {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reports a handle-data event of type HandleImageError, then tells the listener. Both the
     * image path and the gif path use this.
     */
    private void handleFail(String msg) {
        AdEventReporter.getInstance().reportEvent(AdEventReporter.api_ad_handle_data_fail, positionType, mApiID,
                mLocationID, AdEventReporter.HandleImageError_Type, msg);
        setAdStatus(AdStatus.RequestFail, msg);
    }

    /**
     * An empty html string makes the WebView load data's url instead; otherwise the markup is
     * loaded with no base URL. RequestSuccess is reported as soon as the view is added, before the
     * page finishes loading.
     */
    private void addWeb(String html, RelativeLayout.LayoutParams params) {
        WebView web = new WebView(ctx);
        web.setId(AD_VIEW_ID);
        if (html.isEmpty()) {
            web.loadUrl(data.getUrl());
        } else {
            web.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
        rootView.addView(web, params);
        addMarks(web);
        setAdStatus(AdStatus.RequestSuccess);
    }

    /**
     * The logo is added only when the answer's dbt flag is false. Only the creative gets the touch
     * listener; the close button has its own click handler.
     */
    private void addMarks(View adView) {
        if (!data.getDbtApiResponse()) {
            addLogo(adView);
        }
        addAdsFont();
        addCloseButton(adView);
        adView.setOnTouchListener(onTouchListener);
    }

    /**
     * By default rootView fills this view.
     */
    protected void addRootView(RelativeLayout layout) {
        addView(layout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * places the bitmap, or with null only finishes a creative already placed
     */
    protected void addImages(Bitmap bitmap) {
        if (bitmap != null) {
            ImageView img = new ImageView(ctx);
            img.setId(AD_VIEW_ID);
            img.setImageBitmap(bitmap);
            rootView.addView(img, getHtmlLayoutParams());
            addMarks(img);
        }
        setAdStatus(AdStatus.RequestSuccess);
    }

    /**
     * By default the gif bytes are ignored and the full-size centered params are used. Returning
     * null makes loadGif fail the ad.
     */
    protected RelativeLayout.LayoutParams getGifParams(byte[] gifBuffer) {
        return getHtmlLayoutParams();
    }

    protected RelativeLayout.LayoutParams getHtmlLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        return params;
    }

    /**
     * This hook, doTxt and doVideo each report RequestFail with the position type in the message,
     * unless a subclass overrides them.
     */
    protected void doImageTxt(Bitmap bitmap) {
        setAdStatus(AdStatus.RequestFail, positionType + " 不支持图文广告");
    }

    protected void doTxt() {
        setAdStatus(AdStatus.RequestFail, positionType + " 不支持文本广告");
    }

    public void doVideo() {
        setAdStatus(AdStatus.RequestFail, positionType + " 不支持视频广告");
    }

    /**
     * The icon list goes to the listener's success callback as it is, without placing any view or
     * setting data.
     */
    public void receiveIconAdsData(List<AdData2> adDataList) {
        listener.onRecieveSuccess(this, adDataList);
    }

    protected CloseButtomType getCloseButtomType() {
        return CloseButtomType.CLOSEBUTTONTYPE_NORMAL_IN_ADVIEW;
    }

    /**
     * The width and the height below are each 24 dp, converted to pixels by CommonUtil.dip2px.
     */
    protected int getCloseBtnWidth() {
        return CommonUtil.dip2px(ctx, 24f);
    }

    protected int getCloseBtnHeight() {
        return CommonUtil.dip2px(ctx, 24f);
    }

    /**
     * mark of the ad source, for ads of other sources
     */
    protected void addLogo(View adView) {
        // The drawable is looked up by name in the host app's package. An id of 0 means the app
        // has no such drawable, so no logo is shown. Otherwise a 32×16 dp logo sits in the
        // creative's bottom-right corner.
        int id = getResources().getIdentifier("housead_logo", "drawable", ctx.getPackageName());
        if (id == 0) {
            return;
        }
        ImageView logo = new ImageView(ctx);
        logo.setImageResource(id);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 32f), CommonUtil.dip2px(ctx, 16f));
        params.addRule(RelativeLayout.ALIGN_RIGHT, adView.getId());
        params.addRule(RelativeLayout.ALIGN_BOTTOM, adView.getId());
        rootView.addView(logo, params);
    }

    protected void addAdsFont() {
        TextView font = new TextView(ctx);
        // The mark's text is a string resource of the host app, found by name. It sits at the
        // creative's bottom-left on black at alpha 0x80, about half transparent.
        font.setText(getResources().getIdentifier("housead_ad_mark", "string", ctx.getPackageName()));
        font.setTextColor(Color.WHITE);
        font.setBackgroundColor(0x80000000);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_LEFT, AD_VIEW_ID);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, AD_VIEW_ID);
        rootView.addView(font, params);
    }

    protected void addCloseButton(View adView) {
        TextView closeView = new TextView(ctx);
        closeView.setText("X");
        closeView.setGravity(Gravity.CENTER);
        closeView.setTextColor(Color.BLUE);
        closeView.setBackgroundColor(Color.WHITE);
        // A tap runs close(), which detaches this view and then calls onClosedAd.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getCloseBtnWidth(), getCloseBtnHeight());
        params.addRule(RelativeLayout.ALIGN_RIGHT, adView.getId());
        if (getCloseButtomType() == CloseButtomType.CLOSEBUTTONTYPE_NORMAL_OUT_ADVIEW) {
            params.addRule(RelativeLayout.ABOVE, adView.getId());
        } else {
            params.addRule(RelativeLayout.ALIGN_TOP, adView.getId());
        }
        rootView.addView(closeView, params);
    }

    /**
     * Sends every URL listed under the event in data's track map. Nothing is sent when the event
     * has no list, or when the answer carries "offline": true, which AdDataParser sets on ads
     * bundled in the config.
     */
    private void track(String event) {
        List<String> urls = data.getTrackMap().get(event);
        if (urls == null || data.getJson().optBoolean("offline")) {
            return;
        }
        TrackSender sender = new TrackSender(ctx, VolleySingleton.getInstance(ctx), mApiID, positionType);
        for (String url : urls) {
            sender.doTrack(url);
        }
    }

    /**
     * opens the deep link, else the store page or the address of the ad
     */
    private void clickAd() {
        // The click is tracked before any app or page is opened.
        track("click");
        // The deep link is the "dp" string of the answer's "action" object, or null when there is
        // no action. When open returns false, goToMarket gets the download package name, the ad id
        // under "videoMaterialId", and atu.
        if (!MarketHelper.getInstance().open(ctx, data.getJson().optJSONObject("action") == null ? null
                : data.getJson().optJSONObject("action").optString("dp"))) {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("downPackageName", data.getDownloadPackageName());
            param.put("videoMaterialId", data.getId());
            param.put("url", data.getAtu());
            MarketHelper.getInstance().goToMarket(ctx, param);
        }
        // ClickAPI is reported whichever way the ad was opened.
        setAdStatus(AdStatus.ClickAPI);
    }

    protected void setAdStatus(AdStatus status) {
        setAdStatus(status, "");
    }

    protected void setAdStatus(AdStatus status, String msg) {
        AppLogger.LogD(positionType, "setAdStatus " + status + " " + msg);
        switch (status) {
            case RequestSuccess:
                // RequestSuccess wraps data in a one-element list, so a single ad and an icon set
                // reach the listener through the same callback.
                listener.onRecieveSuccess(this, Collections.singletonList(data));
                break;
            case RequestFail:
                listener.onRecieveFailed(this, msg);
                break;
            case ClickAPI:
                listener.onClickAd(this);
                break;
            case Complete:
                listener.onCompleteAd(this);
                break;
        }
    }

    /**
     * puts the loaded ad over the activity
     */
    public void showView() {
        // The view adds itself to the activity's content only when ctx is an Activity and the view
        // has no parent yet, so a second call does not add it twice. The show track is skipped for
        // video ads, and onShowAd fires in every case.
        if (getParent() == null && ctx instanceof Activity) {
            ((Activity) ctx).addContentView(this, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (!data.getIsVideoAd()) {
            track("show");
        }
        listener.onShowAd(this);
    }

    public void removeVideo() {
        // A view that was never attached is left as it is.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    protected void close() {
        // The view is removed before onClosedAd runs, so the listener sees it already detached.
        removeVideo();
        listener.onClosedAd(this);
    }
}
