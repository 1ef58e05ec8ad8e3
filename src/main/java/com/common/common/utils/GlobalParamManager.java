/*
 * Keeps a process-wide map of named parameters that callers set directly or that arrive as query
 * parameters of a launch intent's data url. save writes the whole map to preferences as one JSON
 * string, and restore merges it back without overwriting keys already present. It also remembers
 * one string naming the launched activity class or intent action. The map is a ConcurrentHashMap,
 * so it can be read and written from different threads.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用信息: the global parameter map, saved to preferences as JSON so that it outlives the process, and the
 * name of the class or action to launch (globe intent).
 */
public class GlobalParamManager {
    private static final String TAG = "COM-GlobalParamManager";
    private static final String KEY = "dbt_global_params";
    private static final GlobalParamManager instance = new GlobalParamManager();

    /**
     * ConcurrentHashMap refuses null values, which is why setParam removes the key on null instead
     * of storing it.
     */
    private final Map<String, Object> params = new ConcurrentHashMap<>();
    private String globeIntent = "";

    public static GlobalParamManager getInstance() {
        return instance;
    }

    public void init() {
        // Only the in-memory map is emptied; the saved JSON stays until clear is called.
        params.clear();
    }

    public String getParamValue(String name) {
        Object val = params.get(name);
        return val == null ? null : String.valueOf(val);
    }

    public Object getParamObject(String name) {
        return params.get(name);
    }

    public void setParam(String name, Object value) {
        if (value == null) {
            params.remove(name);
        } else {
            params.put(name, value);
        }
    }

    public void removeParam(String name) {
        params.remove(name);
    }

    public Map<String, Object> getParamMap() {
        // The live map is returned, so changes the caller makes act on the shared parameters.
        return params;
    }

    public void save(Context context) {
        SharedPreferencesUtil.getInstance().setString(context, KEY, new JSONObject(params).toString());
    }

    /** Puts the saved parameters back into the map; keys set since then keep their new value. */
    public void restore(Context context) {
        String saved = SharedPreferencesUtil.getInstance().getString(context, KEY, "");
        // An empty string means nothing to restore; it is both the default for a missing key and
        // the value clear writes.
        if (saved.isEmpty()) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(saved);
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String k = it.next();
                // A key set since the process started keeps its current value: a saved "a":1 with
                // "a" already 2 leaves 2.
                if (!params.containsKey(k)) {
                    params.put(k, obj.get(k));
                }
            }
        } catch (Exception e) {
            // A corrupt saved string is only logged, and keys merged before the failure stay in
            // the map.
            LogUtils.e(TAG, "restore: " + e);
        }
    }

    /** Forgets the saved copy. */
    public void clear(Context context) {
        SharedPreferencesUtil.getInstance().setString(context, KEY, "");
    }

    public void setIntent(Intent intent) {
        // An explicit intent records its target class name and an implicit one its action, which
        // may be null.
        globeIntent = intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    public void setIntentAction(String clsName) {
        globeIntent = clsName;
    }

    public String getGlobeIntent() {
        return globeIntent;
    }

    public Map<String, Object> getUrlParams(String url) {
        Map<String, Object> map = new HashMap<>();
        Uri uri = Uri.parse(url);
        // Opaque urls such as "mailto:x" have no query to read and give an empty map.
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                map.put(name, uri.getQueryParameter(name));
            }
        }
        return map;
    }

    /** The query parameters of the launch intent's data url join the map. */
    public void handleIntent(Intent intent) {
        if (intent != null && intent.getData() != null) {
            // Url parameters overwrite keys already in the map.
            params.putAll(getUrlParams(intent.getData().toString()));
        }
    }
}
