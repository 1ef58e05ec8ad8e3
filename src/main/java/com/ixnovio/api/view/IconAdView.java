/*
 * Loads icon images for a batch of ads and shows them as a two-column overlay grid on top of the
 * host Activity. A batch arrives through receiveIconAdsData, which resets the shared counter and
 * cache and then starts one image request per ad on a pool thread. Each request, whatever its
 * outcome, bumps the counter once, and the one that brings it to the batch size calls
 * bitMapRequestFinish. That sorts the cached ads and reports success or failure to the listener.
 * showIconAds reads the same cache, so it only shows what the requests stored before it was
 * called.
 */
package com.ixnovio.api.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;
import com.jh.biddingkit.utils.BiddingThreadPool;
import com.jh.utils.LogUtil;
import com.jh.view.IconViewAdapter;
import com.ixnovio.api.base.BaseView;
import com.ixnovio.api.utils.AdData;
import com.ixnovio.api.utils.AdData2;
import com.ixnovio.api.utils.MarketHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class IconAdView extends BaseView {
    private static final String ADAPTERTYPE = "icon";

    /**
     * Counted from pool threads and Volley callbacks, so it is atomic.
     */
    private final AtomicInteger currentRequestNum = new AtomicInteger();
    /**
     * Filled from pool threads and Volley callbacks, read and sorted when a batch finishes, and
     * read again by showIconAds.
     */
    private final List<AdData2> cacheResponseData = Collections.synchronizedList(new ArrayList<>());
    /**
     * Stops the close handler from running twice for one overlay; showIconAds sets it back to
     * false for each new overlay.
     */
    private volatile boolean isClose = false;
    /**
     * Always the same callback that was handed to the superclass constructor; every result, click,
     * show and close event goes to it.
     */
    private volatile AdData iconListener;
    private VolleySingleton singleton;

    public IconAdView(Context ctx, int apiID, String locID, String urlFactor, AdData callBack) {
        super(ctx, ADAPTERTYPE, apiID, locID, urlFactor, callBack);
        iconListener = callBack;
    }

    /**
     * Runs once per batch, from whichever callback or pool thread finished last. Every ad that got
     * a view is reported as a success; if none did, a failure is reported.
     */
    private void bitMapRequestFinish() {
        log("广告墙请求完毕");
        if (!cacheResponseData.isEmpty()) {
            // Sorting here means both the listener and the later grid see the ads in ascending
            // priority order.
            bubbleSort(cacheResponseData);
            iconListener.onRecieveSuccess(null, cacheResponseData);
        }else {
            iconListener.onRecieveFailed(null,"icon bitMap request fail");
        }
    }


    /**
     * 冒泡法
     */
    private void bubbleSort(List<AdData2> mData) {
        // Sorts in place by ascending getPriority. Because the swap needs a strict greater-than,
        // ads with equal priority keep their order. For example, priorities [3,1,2] become [1,3,2]
        // and then [1,2,3] on the first pass, and the second pass swaps nothing. Lists of size
        // zero or one are left untouched.
        int size = mData.size();
        for (int i = 0; i < size - 1; i++) {
            for (int j = 0; j < size - i - 1; j++) {
                if (mData.get(j).getPriority() > mData.get(j + 1).getPriority()) {
                    Collections.swap(mData, j, j + 1);
                }
            }
        }
    }

    private View createIconView(Context ctx, Bitmap bitmap, final AdData2 adData) {
        // Usable width in dp is the screen width minus 52, shared by two columns. Each cell is a
        // square half that wide. On a 360 dp screen that gives 308, so each cell is 154 dp.
        int dipWidthScreen = CommonUtil.px2dip(ctx, CommonUtil.getScreenWidth(ctx)) - 52;
        RelativeLayout itemLayout = new RelativeLayout(ctx);
        itemLayout.setId(View.generateViewId());
        RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, dipWidthScreen / 2), CommonUtil.dip2px(ctx, dipWidthScreen / 2));
        itemLayout.setLayoutParams(itemLayoutParams);

        View iconView = new View(ctx);
        iconView.setId(View.generateViewId());
        iconView.setBackground(new BitmapDrawable(getResources(), bitmap));
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast means ctx must be an Activity. Clicks that arrive after the Activity
                // starts finishing are ignored.
                if (IconAdView.this.ctx != null && !((Activity) IconAdView.this.ctx).isFinishing()) {
                    iconListener.onClickIconView(adData.getId());
                    // The download package, the material id and the url are passed to MarketHelper
                    // as a map, keyed by the names it reads.
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put("downPackageName", adData.getDownloadPackageName());
                    param.put("videoMaterialId", adData.getId());
                    param.put("url", adData.getUrl());
                    MarketHelper.getInstance().goToMarket(IconAdView.this.ctx, param);
                }
            }
        });
        // The icon is capped at 110 dp, or shrunk to 85% of the cell when the cell is 110 dp or
        // less. On a 240 dp screen the cell is 94, so the icon is 79 after the int cast. On a 360
        // dp screen the 154 cell leaves the icon at 110.
        int widthMax = 110;
        if ((dipWidthScreen / 2) <= widthMax) {
            widthMax = (int) ((dipWidthScreen / 2) * 0.85);
        }
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, widthMax), CommonUtil.dip2px(ctx, widthMax));
        iconParams.setMargins(0, CommonUtil.dip2px(ctx, 5f), 0, 0);

        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        itemLayout.addView(iconView, iconParams);

        // An ad with no title gets an icon-only cell, with no text view under it.
        if (TextUtils.isEmpty(adData.getTitle())) {
            return itemLayout;
        }

        TextView titleTextView = new TextView(ctx);
        titleTextView.setId(View.generateViewId());
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleTextView.setTypeface(null, Typeface.BOLD);
        titleTextView.setTextColor(Color.BLACK);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setText(adData.getTitle());

        // The title is as wide as the icon and sits centred below it, so long titles wrap inside
        // the icon's width.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, widthMax), ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(0, 2, 0, 0);
        titleParams.addRule(RelativeLayout.BELOW, iconView.getId());
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        itemLayout.addView(titleTextView, titleParams);
        return itemLayout;
    }

    private void log(String message) {
        LogUtil.LogDByDebug(" IconView " + message);
    }

    /**
     * Each of the four exits increments currentRequestNum exactly once. This lets the counter
     * reach totalCount only after every ad in the batch has been accounted for. A view cached from
     * an earlier batch is reused without a new download.
     */
    private void startImageRequest(final AdData2 adData, final int totalCount) {
        log("开始请求icon：" + adData.getId());
        if (adData.getIconAdsView() != null) {
            log("icon view 已缓冲 请求成功 " + adData.getId());
            cacheResponseData.add(adData);
            if (totalCount == currentRequestNum.incrementAndGet()) {
                bitMapRequestFinish();
            }
            return;
        }
        // An ad without a URL still counts toward the total, but it is not cached, so it never
        // shows in the grid.
        if (TextUtils.isEmpty(adData.getUrl())) {
            log("icon url null 请求失败：" + adData.getId());
            if (totalCount == currentRequestNum.incrementAndGet()) {
                bitMapRequestFinish();
            }
            return;
        }
        ImageRequest imageRequest = new ImageRequest(adData.getUrl(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                log("icon request success " + adData.getId());
                // The view is only built and cached while the Activity is alive. A bitmap that
                // arrives later is dropped but still counted.
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    View iconView = createIconView(ctx, bitmap, adData);
                    if (iconView != null) {
                        adData.setIconAdsView(iconView);
                        cacheResponseData.add(adData);
                    }
                }
                if (totalCount == currentRequestNum.incrementAndGet()) {
                    bitMapRequestFinish();
                }
            }
        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failed downloads are counted but not cached, so they drop out of the success
                // list.
                log("icon image request error " + error.getMessage() + " icon id：" + adData.getId());
                if (totalCount == currentRequestNum.incrementAndGet()) {
                    bitMapRequestFinish();
                }
            }
        });
        // Each image gets a 5 second timeout, with no retries and a backoff multiplier of 1.
        imageRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 1));
        singleton.addToRequestQueue(imageRequest);
    }

    @Override
    public void receiveIconAdsData(final List<AdData2> adDataList) {
        LogUtil.LogDByDebug("notifyIconAdsData data " + adDataList.toString() + " 返回的广告数量为 size " + adDataList.size());

        // The request queue comes from the application context, not the Activity.
        singleton = VolleySingleton.getInstance(UserAppHelper.curApp());
        // Reset before dispatch so each batch counts from zero toward its own list size and holds
        // only its own items.
        currentRequestNum.set(0);
        cacheResponseData.clear();
        if (singleton != null) {
            // totalCount is the full list size, which includes ads that are skipped for a missing
            // URL. An empty list dispatches nothing, so neither onRecieveSuccess nor
            // onRecieveFailed is called.
            for (final AdData2 adData : adDataList) {
                BiddingThreadPool.runOnThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        startImageRequest(adData, adDataList.size());
                    }
                });
            }
        } else {
            iconListener.onRecieveFailed(null, "singleton null");
        }
    }

    /**
     * Call this only after a batch has been received. It shows whatever is in cacheResponseData at
     * the time of the call, and does nothing but log when the Activity is gone or finishing.
     */
    public void showIconAds() {
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            RelativeLayout rootLayout = new RelativeLayout(ctx);
            // swallows clicks so they don't reach the views underneath
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log("点击视图拦截");
                }
            });

            rootLayout.setId(View.generateViewId());
            int width = RelativeLayout.LayoutParams.MATCH_PARENT;
            int height = RelativeLayout.LayoutParams.MATCH_PARENT;
            RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(width,
                    height);
            // The root fills the screen, with 26 dp padding on the sides and bottom and 46 dp on
            // top, so the panel floats inside the screen edges.
            int rootPadding = CommonUtil.dip2px(ctx, 26f);
            rootLayout.setPadding(rootPadding, CommonUtil.dip2px(ctx, 46f), rootPadding, rootPadding);
            RelativeLayout titleLayout = new RelativeLayout(ctx);
            Drawable background = null;
            try {
                // The title bar uses the icon_back_bar drawable when it resolves. If the lookup
                // throws, the bar falls back to solid blue.
                background = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "icon_back_bar"));
            } catch (Exception e) {
                log("icon back bar get fail");
            }
            if (background != null) {
                titleLayout.setBackground(background);
            } else {
                titleLayout.setBackgroundColor(Color.BLUE);
            }

            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(ctx, 66f));
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            titleLayout.setId(View.generateViewId());
            rootLayout.addView(titleLayout, titleParams);

            View closeView;
            // If the icon_close drawable cannot be loaded, a 14sp blue "X" TextView on white
            // replaces it, so the overlay always has a close control.
            try {
                closeView = new View(ctx);
                closeView.setId(View.generateViewId());
                Drawable backgroundClose = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "icon_close"));
                closeView.setBackground(backgroundClose);
            } catch (Exception e) {
                log("icon back close get fail");
                closeView = new TextView(ctx);
                closeView.setId(View.generateViewId());
                ((TextView) closeView).setGravity(Gravity.CENTER);
                closeView.setBackgroundColor(Color.WHITE);
                ((TextView) closeView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                ((TextView) closeView).setText("X");
                ((TextView) closeView).setTextColor(Color.BLUE);
            }

            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close detaches the overlay from its parent and then reports onClosedAd once.
                    if (isClose) return;
                    isClose = true;
                    log("点击关闭");
                    if (rootLayout != null) {
                        // Clearing the children and shrinking the layout params before removal
                        // leaves no full-screen layer behind, even if the parent is not found.
                        rootLayout.removeAllViews();
                        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        ViewGroup viewGroup = (ViewGroup) rootLayout.getParent();
                        if (viewGroup != null) {
                            viewGroup.removeView(rootLayout);
                        }
                    }
                    iconListener.onClosedAd(null);
                }
            });

            // The close control is a 20 dp square, 6 dp in from the top right of the 66 dp title
            // bar.
            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 20.0f),
                    CommonUtil.dip2px(ctx, 20.0f));
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            closeParams.setMargins(0, CommonUtil.dip2px(ctx, 6.0f), CommonUtil.dip2px(ctx, 6.0f), 0);
            titleLayout.addView(closeView, closeParams);

            RelativeLayout contentLayout = new RelativeLayout(ctx);
            contentLayout.setId(View.generateViewId());
            contentLayout.setBackgroundColor(Color.rgb(203,220,252));
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Content sits below the title bar and takes the rest of the padded root.
            contentParams.addRule(RelativeLayout.BELOW, titleLayout.getId());
            rootLayout.addView(contentLayout, contentParams);
            RecyclerView recyclerView;
            try {
                // Inflates the app's icon_recycler_view layout by name. Any failure, such as a
                // missing layout or a root that is not a RecyclerView, falls back to a plain
                // RecyclerView.
                int contentViewId = ctx.getResources().getIdentifier("icon_recycler_view", "layout", CommonUtil.getAppPkgName(ctx));
                recyclerView = (RecyclerView) LayoutInflater.from(ctx).inflate(contentViewId, null);
                recyclerView.setScrollbarFadingEnabled(false);
                recyclerView.setScrollBarFadeDuration(0);
            } catch (Exception e) {
                recyclerView = new RecyclerView(ctx);
                log("反射获取adsView失败");
            }
            recyclerView.setId(View.generateViewId());
            // A grid of two columns matches the half-width cells built in createIconView.
            recyclerView.setLayoutManager(new GridLayoutManager(ctx, 2));

            List<View> cacheViews = new ArrayList<>();
            // onShowIconView is reported only for ads whose view is actually handed to the
            // adapter, in the sorted priority order.
            for (AdData2 adData : cacheResponseData) {
                if (adData.getIconAdsView() != null) {
                    iconListener.onShowIconView(adData.getId());
                    cacheViews.add(adData.getIconAdsView());
                }
            }
            log("cacheResponseData " + cacheResponseData.size() + " cacheView size " + cacheViews.size());
            recyclerView.setAdapter(new IconViewAdapter(cacheViews));
            contentLayout.addView(recyclerView);
            // Reset so the close control of this new overlay responds even if an earlier overlay
            // was closed.
            isClose = false;
            ((Activity) ctx).addContentView(rootLayout, rootParams);

        } else {
            log("showIconAds null");
        }
    }
}
