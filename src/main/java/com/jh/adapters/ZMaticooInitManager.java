package com.jh.adapters;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Process-wide singleton that starts the zMaticoo SDK for its adapters. The code names no SDK
 * start call, so the start is the base manager's bookkeeping alone.
 */
public class ZMaticooInitManager extends AppBaseInitManager {

    static ZMaticooInitManager instance;

    /** The native assets the adapters draw: headline, body, call to action and media. */
    private final List<String> elementList = Arrays.asList("title", "body", "cta", "media");

    public static ZMaticooInitManager getInstance() {
        if (instance == null) {
            synchronized (ZMaticooInitManager.class) {
                if (instance == null) {
                    instance = new ZMaticooInitManager();
                }
            }
        }
        return instance;
    }

    private ZMaticooInitManager() {
        TAG = "ZMaticooInitManager ";
    }

    @Override
    public void initPlatforSDK(Context applicationContext) {
        OnInitSuccess("");
    }

    public List<String> getElementList() {
        return elementList;
    }
}
