// Stand-in for the Unity Ads SDK's MetaData: values set are handed to the SDK on commit.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    static final Map<String, Object> committed = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public void commit() {
        committed.putAll(values);
    }
}
