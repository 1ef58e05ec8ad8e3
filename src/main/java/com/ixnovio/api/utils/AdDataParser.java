package com.ixnovio.api.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.common.common.UserAppHelper;
import com.ixnovio.api.config.bean.AdsList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the ad server's answers. An answer is {"status":"success","type":positionType,
 * "plat":adType,"adsinfo":[ad...]}, a failure {"status":"fail","msg":text}; one ad is
 * {"id","type":image|gif|html|txt|imagetxt|video,"url","html","width","height","title","dbt",
 * "action":{"att","atu","dlpkg","dp","dplist"},"track":{event:[url]}, and for video "video",
 * "icon","subhead","text","pgt","evt"}.
 */
public class AdDataParser {

    /**
     * the offline ads of one type bundled in the config
     */
    public static List<AdData2> getApiResponseData(Context ctx, AdsList adsList) {
        List<AdData2> list = new ArrayList<AdData2>();
        if (adsList.getAdsinfo() == null) {
            return list;
        }
        for (Map<String, Object> ad : adsList.getAdsinfo()) {
            try {
                JSONObject obj = new JSONObject(ad);
                obj.put("offline", true);
                list.add(getAdvResponseData(obj));
            } catch (JSONException e) {
                AppLogger.LogD(adsList.getAdType(), "离线广告解析错误 " + e.getMessage());
            }
        }
        return list;
    }

    public static AdData2 getAdvResponseData(JSONObject obj) throws JSONException {
        AdData2 data = new AdData2();
        data.setJson(obj);
        data.setId(obj.getString("id"));
        data.setType(obj.getString("type"));
        data.setTitle(obj.optString("title"));
        data.setUrl(obj.optString("url"));
        data.setHtml(obj.optString("html"));
        data.setSize(obj.optInt("width"), obj.optInt("height"));
        data.setDbtApiResponse(obj.optBoolean("dbt"));
        JSONObject action = obj.optJSONObject("action");
        if (action != null) {
            data.setAtu(action.optString("atu"));
            data.setDownloadPackageName(action.optString("dlpkg"));
        }
        data.setTrackMap(getUrlMap(obj.optJSONObject("track")));
        data.setPromotionInstalledApp(getPromotionInstalledApp(data.getAtu(), data.getDownloadPackageName()));
        return data;
    }

    /**
     * {key:[url...]} as a map, empty when absent
     */
    public static HashMap<String, ArrayList<String>> getUrlMap(JSONObject obj) {
        HashMap<String, ArrayList<String>> map = new HashMap<>();
        if (obj == null) {
            return map;
        }
        for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
            String key = it.next();
            ArrayList<String> urls = new ArrayList<>();
            JSONArray arr = obj.optJSONArray(key);
            for (int i = 0; arr != null && i < arr.length(); i++) {
                urls.add(arr.optString(i));
            }
            map.put(key, urls);
        }
        return map;
    }

    /**
     * The answers come as plain JSON; an empty body is an error of the server.
     */
    public static String getDecryptConfig(String response) throws SDKException {
        if (TextUtils.isEmpty(response)) {
            throw new SDKException("empty response");
        }
        return response;
    }

    /**
     * puts each ad of the answer into AdCache under the platform and position type the answer
     * names
     */
    public static void saveResponseData(String response, Context ctx, String positionId)
            throws JSONException, SDKException {
        JSONObject obj = new JSONObject(response);
        if (!TextUtils.equals("success", obj.optString("status"))) {
            throw new SDKException(obj.optString("msg"));
        }
        JSONArray ads = obj.getJSONArray("adsinfo");
        for (int i = 0; i < ads.length(); i++) {
            AdCache.getInstance().saveAdData(obj.getInt("plat"), obj.getString("type"), positionId,
                    ads.getJSONObject(i).toString());
        }
    }

    /**
     * true when the promoted app (dlpkg, else the id of a store link atu) is not installed
     */
    public static boolean getPromotionInstalledApp(String atu, String dlpkg) {
        String pkg = dlpkg;
        if (TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(atu) && atu.startsWith("market:")) {
            pkg = Uri.parse(atu).getQueryParameter("id");
        }
        if (TextUtils.isEmpty(pkg)) {
            return true;
        }
        try {
            UserAppHelper.curApp().getPackageManager().getPackageInfo(pkg, 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}
