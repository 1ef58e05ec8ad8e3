package com.ixnovio.api.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * opens the store page of a promoted app, else its address
 */
public class MarketHelper {
    private static MarketHelper instance;

    public static synchronized MarketHelper getInstance() {
        if (instance == null) {
            instance = new MarketHelper();
        }
        return instance;
    }

    /**
     * params: downPackageName, videoMaterialId, url
     */
    public void goToMarket(Context ctx, HashMap<String, String> params) {
        AppLogger.LogD("market", "goToMarket " + params);
        String pkg = params.get("downPackageName");
        if (!TextUtils.isEmpty(pkg) && open(ctx, "market://details?id=" + pkg)) {
            return;
        }
        open(ctx, params.get("url"));
    }

    public boolean open(Context ctx, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an activity needs a new task, otherwise
        // startActivity throws.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
