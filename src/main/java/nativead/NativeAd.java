/*
 * Parses an OpenRTB native markup string into the ad's text, image, link and tracker lists, and
 * reports the result on the main looper. registerViews wires the click handler onto the given
 * views and an attach listener onto the container. The first attach fires the impression trackers
 * once, while each tap fires the click trackers and opens the link. Impression state is kept per
 * instance in the displayed flag.
 */
package nativead;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.jh.biddingkit.utils.BiddingThreadPool;

import net.HttpRequester;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An OpenRTB native response (the markup of a native bid): title, description, call to action and
 * main image. The registered container's first attachment to a window is the display (impression
 * trackers fired), a tap on a registered view the click (click trackers fired, link opened).
 */
public class NativeAd {
    /**
     * These are the OpenRTB native data asset types for description (2) and call-to-action text
     * (12). Other data types are ignored.
     */
    private static final int DATA_DESC = 2;
    private static final int DATA_CTA = 12;

    private final String json;
    private final Context ctx;
    private NativeShowListener showListener;
    /**
     * Text fields start as "", so getters never return null even if parsing fails.
     */
    private String title = "";
    private String desc = "";
    private String ctaText = "";
    private String mediaUrl = "";
    private String link = "";
    private final List<String> impTrackers = new ArrayList<>();
    private final List<String> clickTrackers = new ArrayList<>();
    private boolean displayed;

    public NativeAd(String json, Context ctx) {
        this.json = json;
        this.ctx = ctx;
    }

    public void setShowListener(NativeShowListener showListener) {
        this.showListener = showListener;
    }

    /** Parses the markup; the answer comes on the main looper. */
    public void loadAd(final NativeLoadListener listener) {
        // Parsing runs on the calling thread. Only the listener call is posted to the main looper.
        final boolean ok = parse();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onAdLoad();
                } else {
                    listener.onAdFail();
                }
            }
        });
    }

    private boolean parse() {
        try {
            JSONObject root = new JSONObject(json);
            // Accepts either a root wrapped in a "native" object or the native object itself.
            JSONObject nat = root.optJSONObject("native") != null ? root.optJSONObject("native") : root;
            JSONArray assets = nat.optJSONArray("assets");
            for (int i = 0; assets != null && i < assets.length(); i++) {
                JSONObject asset = assets.getJSONObject(i);
                // Each asset is read by the first key it has, in the order title, img, data. A
                // later asset of the same kind overwrites an earlier one, so with two img assets
                // the last URL wins.
                if (asset.has("title")) {
                    title = asset.getJSONObject("title").optString("text");
                } else if (asset.has("img")) {
                    mediaUrl = asset.getJSONObject("img").optString("url");
                } else if (asset.has("data")) {
                    JSONObject data = asset.getJSONObject("data");
                    if (data.optInt("type") == DATA_DESC) {
                        desc = data.optString("value");
                    } else if (data.optInt("type") == DATA_CTA) {
                        ctaText = data.optString("value");
                    }
                }
            }
            JSONObject linkObj = nat.optJSONObject("link");
            if (linkObj != null) {
                link = linkObj.optString("url");
                addAll(clickTrackers, linkObj.optJSONArray("clicktrackers"));
            }
            addAll(impTrackers, nat.optJSONArray("imptrackers"));
            // The load succeeds when a title or an image URL was found. Description, call to
            // action, link and trackers are optional.
            return !TextUtils.isEmpty(title) || !TextUtils.isEmpty(mediaUrl);
        } catch (Exception e) {
            // Malformed JSON or an asset of the wrong type makes the whole load fail.
            return false;
        }
    }

    private static void addAll(List<String> list, JSONArray array) {
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void registerViews(List<View> views, View container) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click trackers fire on every tap, unlike impression trackers, which fire once.
                fire(clickTrackers);
                if (!TextUtils.isEmpty(link)) {
                    try {
                        // NEW_TASK is needed because ctx may not be an activity. A link no app can
                        // open is caught, and the show listener is still told.
                        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (showListener != null) {
                    showListener.onClick();
                }
            }
        };
        // Null entries in views are skipped, and every view shares one click handler.
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(click);
            }
        }
        // A container that is already attached counts as displayed now. The attach listener is
        // still added, and the displayed flag keeps later attaches from firing again.
        if (container.isAttachedToWindow()) {
            display();
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                display();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void display() {
        // The guard makes display happen once per instance, however often the container is
        // attached.
        if (displayed) {
            return;
        }
        displayed = true;
        fire(impTrackers);
        if (showListener != null) {
            showListener.onDisplay();
        }
    }

    /** Fires each tracking URL (impression, click) on the bidding thread pool. */
    public static void fire(final List<String> urls) {
        for (final String url : urls) {
            // Empty URLs are skipped. Each remaining URL is requested on its own pool task, so
            // firing never blocks the caller.
            if (!TextUtils.isEmpty(url)) {
                BiddingThreadPool.runOnThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        HttpRequester.request(url, 2500);
                    }
                });
            }
        }
    }
}
