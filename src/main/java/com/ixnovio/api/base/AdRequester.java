/*
 * Fetches ad data for one position type from offline config, a local cache or the network via
 * Volley, and delivers it through an AdRequestCallback. The constructor fixes the context and
 * position type and gets the shared request queue. request() serves a single ad, or a list for the
 * icon type, and requestFeed() serves a list. Both first fire a tracking URL. Then they either
 * answer from local data or queue a StringRequest whose listener parses the body, stores it and
 * reads it back. request() also reports its successes and failures as events keyed by position
 * type, ad type and position id.
 */
package com.ixnovio.api.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.net.HostConfigManager;
import com.ixnovio.api.config.ConfigManager;
import com.ixnovio.api.config.bean.AdsList;
import com.ixnovio.api.config.bean.ConfigRootBean;
import com.ixnovio.api.utils.AdCache;
import com.ixnovio.api.utils.AdData2;
import com.ixnovio.api.utils.AdDataParser;
import com.ixnovio.api.utils.AdEventReporter;
import com.ixnovio.api.utils.AdRequestCallback;
import com.ixnovio.api.utils.AdUrlBuilder;
import com.ixnovio.api.utils.AppLogger;
import com.ixnovio.api.utils.SDKException;
import com.ixnovio.api.utils.TrackSender;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ad request
 */
public class AdRequester {

    /**
     * Initial timeout in milliseconds for the retry policy set in request(); requestFeed() leaves
     * Volley's default policy in place.
     */
    private static final int TIME_OUT = 5 * 1000;
    protected VolleySingleton volleySingleton;
    protected Context ctx;
    /**
     * Fixed at construction; it chooses between the icon path and the single-ad path in request(),
     * keys cache reads and writes, and tags log lines and reported events.
     */
    protected String positionType;
    private long mRequestTime = 0;

    /**
     * The context is kept for config, cache and URL building, and the request queue comes from the
     * shared VolleySingleton for that context.
     */
    public AdRequester(Context context, String positionType) {
        ctx = context;
        this.positionType = positionType;
        volleySingleton = VolleySingleton.getInstance(ctx);
    }

    /**
     * Returns an offline ad only when the lookup yields exactly one entry. For example, two
     * matching entries give null, just as a null or empty list does, so callers treat all of these
     * alike as having no offline ad.
     */
    private AdData2 getResponseData(String adType) {
        List<AdData2> responseList = getResponseList(adType);
        if (responseList != null && responseList.size() == 1)
            return responseList.get(0);
        else
            return null;
    }

    /**
     * Scans the config's ads lists in order and returns the first parsed list for the given type
     * that is non-empty. Returns null when there is no config or no ads lists. If no match parses
     * to a non-empty list, the result is either the empty starting list or whatever the last match
     * parsed to.
     */
    private List<AdData2> getResponseList(String adType) {
        List<AdData2> list = new ArrayList<AdData2>();
        ConfigRootBean config = ConfigManager.getInstance().getConfig(ctx);
        if (config == null)
            return null;
        List<AdsList> adsLists = config.getAdsList();
        if (adsLists == null || adsLists.size() < 1) {
            AppLogger.LogD(adType, "getResponseData adsLists null");
            return null;
        }
        for (int i = 0; i < adsLists.size(); i++) {
            AdsList adsList = adsLists.get(i);
            // Entries typed "native" are renamed "feeds" on the config bean object itself before
            // the comparison, so a request for "feeds" also matches them, and the rename stays on
            // that object.
            if (TextUtils.equals("native", adsList.getAdType())) {
                adsList.setAdType("feeds");
            }
            if (TextUtils.equals(adType, adsList.getAdType())) {
                list = AdDataParser.getApiResponseData(ctx, adsList);
                if (list != null && list.size() > 0)
                    return list;
            }
        }
        return list;
    }

    /**
     * Takes the cached JSON string for this platform, position type and id from AdCache and parses
     * it into one AdData2. Returns null both when nothing is cached and when the string is not
     * valid JSON, so callers cannot tell these two cases apart.
     */
    private AdData2 readLocalData(int adsPlatform, String positionType, String positionId) {
        AdData2 data = null;
        String datas = AdCache.getInstance().getAdData(adsPlatform, positionType, positionId);

        if (datas != null) {
            try {
                JSONObject jsonData = new JSONObject(datas);
                data = AdDataParser.getAdvResponseData(jsonData);
                AppLogger.LogD(positionType, "读取本地数据 data");
                return data;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Concatenates the asset's lines and drops the line breaks; for example, lines "{" and "}"
     * give "{}". An IOException is printed and whatever was read so far is returned, which is an
     * empty string if the asset cannot be opened.
     */
    public String readAssestConfig(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {

            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * The track URL is fired first, wherever the data then comes from. The value 21 takes the
     * offline-config path; otherwise cached data is preferred and the network is used only on a
     * cache miss.
     */
    protected void request(final int adType, String urlFactor, final String positionId,
            String trackUrl, final AdRequestCallback callback) {
        new TrackSender(ctx, volleySingleton, adType, positionType).doTrack(trackUrl);
        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Network success is reported before any parsing, so a later parse failure still
                // follows a success event.
                AdEventReporter.getInstance().reportEvent(AdEventReporter.api_ad_network_success,
                        positionType, adType, positionId);
                // 处理数据
                try {
                    // getDecryptConfig turns the raw body into JSON text and may throw
                    // SDKException, which is handled at the end of this listener.
                    String result = AdDataParser.getDecryptConfig(response);
                    AppLogger.LogD(positionType, "onResponse  222result : " + result);
                    if (TextUtils.equals(positionType, "icon")) {
                        // A cached icon list wins over the fresh response, for example when
                        // another request filled the cache while this one was in flight; the
                        // response is then not parsed at all.
                        if (AdCache.getInstance().getCacheIconAdData(positionId) != null) {
                            callback.onRecieveSuccess(AdCache.getInstance().getCacheIconAdData(
                                    positionId));
                        } else {
                            JSONObject json = new JSONObject(result);
                            // Both status "success" and type "icon" are required; getString throws
                            // JSONException when either key is absent, which ends in the JSON
                            // failure branch.
                            if (!TextUtils.equals("success", json.getString("status"))) {
                                callback.onRecieveFailed("请求失败");
                                return;
                            }
                            if (!TextUtils.equals("icon", json.getString("type"))) { // 如果不是小Icon类型
                                callback.onRecieveFailed("请求失败，广告位类型错误");
                                return;
                            }
                            JSONArray adsinfo = json.getJSONArray("adsinfo");
                            if (adsinfo.length() >= 1) {
                                List list = Collections.synchronizedList(new ArrayList());
                                JSONObject ad;
                                for (int i = 0; i < adsinfo.length(); i++) { // 判断是否已安装此应用
                                    ad = adsinfo.getJSONObject(i);
                                    // An entry is skipped unless it has a priority and an action
                                    // whose att is "3"; entries whose action lacks atu or dlpkg
                                    // are also dropped below, without a log line.
                                    if (!ad.has("action")
                                            || !ad.getJSONObject("action").has("att")
                                            || !TextUtils.equals(ad.getJSONObject("action")
                                                    .getString("att"), "3")
                                            || !ad.has("priority")) {
                                        AppLogger.LogD(positionType, "icon 广告解析错误");
                                        continue;
                                    }
                                    JSONObject action = ad.getJSONObject("action");
                                    if (action.has("atu") && action.has("dlpkg")) {
                                        String atu = action.getString("atu");
                                        String dlpkg = action.getString("dlpkg");
                                        // Only entries for which getPromotionInstalledApp returns
                                        // true are kept; the non-icon branch treats false as the
                                        // app being already installed.
                                        if (AdDataParser.getPromotionInstalledApp(atu, dlpkg)) { // 判断是否已安装此应用
                                            AdData2 data = new AdData2();
                                            // Missing url, id and title default to empty strings,
                                            // while getInt throws JSONException if priority is not
                                            // numeric.
                                            data.setUrl(ad.has("url") ? ad.getString("url")
                                                    : "");
                                            data.setId(ad.has("id") ? ad.getString("id")
                                                    : "");
                                            data.setTitle(ad.has("title") ? ad
                                                    .getString("title") : "");
                                            data.setPriority(ad.getInt("priority"));
                                            data.setAtu(atu);
                                            data.setDownloadPackageName(dlpkg);
                                            list.add(data);
                                        }
                                    }
                                }
                                // If every entry was filtered out, the call fails and nothing is
                                // cached, so the next icon request goes to the network again.
                                if (list.isEmpty()) {
                                    callback.onRecieveFailed("icon 广告相关数据错误！");
                                } else {
                                    AdCache.getInstance().saveIconAdData(positionId, list);
                                    callback.onRecieveSuccess(list);
                                }
                            } else {
                                callback.onRecieveFailed("无广告素材相关信息");
                            }
                        }
                    } else {
                        // The body goes to saveResponseData, and the ad is then read back from
                        // AdCache by readLocalData, so the read relies on that save having run
                        // first.
                        AdDataParser.saveResponseData(result, ctx, positionId);
                        AdData2 data = readLocalData(adType, positionType, positionId);
                        if (data != null) {
                            // A freshly parsed ad is still refused when getPromotionInstalledApp
                            // is false, and this is reported as an other-exception failure.
                            if (data.getPromotionInstalledApp()) {
                                AdEventReporter.getInstance().reportEvent(
                                        AdEventReporter.api_ad_data_parse_success, positionType,
                                        adType, positionId);
                                callback.onRecieveSuccess(data);
                            } else {
                                callback.onRecieveFailed("已安装此应用，不再推广");
                                AdEventReporter.getInstance().reportEvent(
                                        AdEventReporter.api_ad_network_fail, positionType, adType,
                                        positionId, AdEventReporter.OtherException_Type,
                                        "已安装此应用，不再推广");
                            }

                        } else {
                            callback.onRecieveFailed("SDK返回错误广告数量为0");
                            AdEventReporter.getInstance().reportEvent(
                                    AdEventReporter.api_ad_network_fail, positionType, adType,
                                    positionId, AdEventReporter.OtherException_Type,
                                    "SDK返回错误广告数量为0");
                        }
                    }

                } catch (SDKException e) {
                    // Each failure branch calls the callback before reporting, and both include
                    // the exception message.
                    callback.onRecieveFailed("SDK返回错误：" + e.getMessage());
                    AdEventReporter.getInstance().reportEvent(AdEventReporter.api_ad_network_fail,
                            positionType, adType, positionId, AdEventReporter.SDKException_Type,
                            "SDK返回错误：" + e.getMessage());
                    e.printStackTrace();
                } catch (JSONException e) {
                    callback.onRecieveFailed("解析JSON错误");
                    AdEventReporter.getInstance().reportEvent(AdEventReporter.api_ad_network_fail,
                            positionType, adType, positionId, AdEventReporter.JSONException_Type,
                            "解析JSON错误: " + e.getMessage());
                    e.printStackTrace();
                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLogger.LogD(positionType, "VolleyError111  : " + error);
                AppLogger.LogD(positionType, "VolleyError networkResponse : "
                        + error.networkResponse + " getNetworkTimeMs "
                        + error.getNetworkTimeMs());
                AppLogger.LogD(positionType, "VolleyError222  getLocalizedMessage: "
                        + error.getLocalizedMessage() + " getMessage " + error.getMessage()
                        + " toString " + error.toString());

                // The full error details go only to the event report; the callback gets the
                // shorter message built from the error's string form.
                String errorCode = "VolleyError: " + error + " error networkResponse: "
                        + error.networkResponse + " error NetworkTimeMs: "
                        + error.getNetworkTimeMs() + " getLocalizedMessage: "
                        + error.getLocalizedMessage() + " getMessage: " + error.getMessage();
                callback.onRecieveFailed("API数据请求错误:" + error);
                AdEventReporter.getInstance().reportEvent(AdEventReporter.api_ad_network_fail,
                        positionType, adType, positionId, AdEventReporter.VolleyError_Type,
                        errorCode);
            }
        };
        // This path uses getResponseData, so it succeeds only when the config yields exactly one
        // ad for this position type, and nothing is queued.
        if (adType == 21) { // 读取广告缓存数据
            AdData2 data = getResponseData(positionType);
            AppLogger.LogD(positionType, "本地数据 data : " + data);
            if (data == null) {
                callback.onRecieveFailed("无本地离线广告");
            } else {
                callback.onRecieveSuccess(data);
            }
        } else {
            AdData2 data = null;
            // Icon positions skip readLocalData. A cache hit returns the list at once; otherwise
            // data stays null and the network is used.
            if (TextUtils.equals(positionType, "icon")) {
                if (AdCache.getInstance().getCacheIconAdData(positionId) != null) {
                    callback.onRecieveSuccess(AdCache.getInstance().getCacheIconAdData(positionId));
                    return;
                }
            } else {
                data = readLocalData(adType, positionType, positionId);
            }
            if (data == null) {
                AppLogger.LogD(positionType, "本地数据为空，从服务器获取数据");
                AdEventReporter.getInstance().reportEvent(
                        AdEventReporter.api_ad_network_request, positionType, adType, positionId);
                AdUrlBuilder adUrlBuilder = new AdUrlBuilder();
                String url = adUrlBuilder.getURL(ctx, positionType, adType, urlFactor, positionId);
                StringRequest request = new StringRequest(url, listener, errorListener) {
                    @Override
                    protected boolean useFrameworkEncryption() {
                        AppLogger.LogD(positionType,
                                "getBizHost " + HostConfigManager.getInstance().getBizHost("adsapi"));
                        // Framework encryption is switched on only when a non-empty "adsapi"
                        // business host is configured.
                        return !TextUtils.isEmpty(HostConfigManager.getInstance().getBizHost("adsapi"));
                    }

                };
                // Five-second initial timeout, up to five retries, backoff multiplier 1.0.
                request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, 5, 1.0f));
                volleySingleton.addToRequestQueue(request);
            } else {
                AppLogger.LogD(positionType, "本地数据不为空，从本地获取数据");
                // Cache hits go through the same installed-app check as fresh responses, but they
                // report a cache success instead of a network success.
                if (data.getPromotionInstalledApp()) {
                    AdEventReporter.getInstance().reportEvent(AdEventReporter.api_ad_cache_success,
                            positionType, adType, positionId);
                    callback.onRecieveSuccess(data);
                } else {
                    callback.onRecieveFailed("已安装此应用，不再推广");
                    AdEventReporter.getInstance().reportEvent(
                            AdEventReporter.api_ad_network_fail, positionType, adType, positionId,
                            AdEventReporter.OtherException_Type, "已安装此应用，不再推广");
                }
            }
        }

    }

    /**
     * List counterpart of request(): it queries the network unless the value is 21, never consults
     * the cache first, reports no events and uses the default retry policy. The tracking URL is
     * built here from the "Track_request" tag instead of being passed in.
     */
    protected void requestFeed(final int adType, String urlFactor, final String positionId,
            final AdRequestCallback callback) {
        AppLogger.LogD(positionType, "-------------------开始请求" + adType + "广告平台的数据");
        String track = AdUrlBuilder.getTrackURL(ctx, positionType, "Track_request", adType);
        new TrackSender(ctx, volleySingleton, adType, positionType).doTrack(track);
        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // 处理数据
                try {
                    // Unlike request(), the raw body is stored without passing through
                    // getDecryptConfig.
                    AdDataParser.saveResponseData(response, ctx, positionId);
                    AdData2 data = null;
                    List<AdData2> adDataList = new ArrayList<AdData2>();
                    // read saved entries one by one until none are left
                    while ((data = readLocalData(adType, positionType, positionId)) != null) {
                        adDataList.add(data);
                    }
                    // An empty list after the reads counts as zero ads returned.
                    if (adDataList.size() > 0) {
                        callback.onRecieveSuccess(adDataList);
                    } else {
                        callback.onRecieveFailed("SDK返回错误广告数量为0");
                    }

                } catch (SDKException e) {
                    callback.onRecieveFailed("SDK返回错误：" + e.getMessage());
                    e.printStackTrace();
                } catch (JSONException e) {
                    callback.onRecieveFailed("解析JSON错误");
                    e.printStackTrace();
                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the error message is passed on; unlike request(), nothing is logged or
                // reported.
                callback.onRecieveFailed("API数据请求错误:" + error.getMessage());
            }
        };

        if (adType == 21) { // 读取广告缓存数据
            // getResponseList can return null or an empty list; either one means no offline ads.
            List<AdData2> adDataList = getResponseList(positionType);
            if (adDataList == null || adDataList.isEmpty()) {
                callback.onRecieveFailed("无本地离线广告");
            } else {
                // The whole list is returned, whereas request() accepts only a single-entry list.
                callback.onRecieveSuccess(adDataList);
            }
        } else {
            AdUrlBuilder adUrlBuilder = new AdUrlBuilder();
            String url = adUrlBuilder
                    .getURL(ctx, positionType, adType, urlFactor, positionId);
            // Queued without the encryption override and the custom retry policy that request()
            // sets.
            StringRequest request = new StringRequest(url, listener, errorListener);

            volleySingleton.addToRequestQueue(request);
        }
    }

}
