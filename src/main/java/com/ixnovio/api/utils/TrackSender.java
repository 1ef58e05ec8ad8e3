/*
 * Fires a tracking address as a Volley request on the shared request queue and only logs the
 * outcome, tagged with the position type. Empty addresses, including the null that getTrackURL
 * returns when no ad host is set, are dropped before any request is made.
 */
package com.ixnovio.api.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;

/**
 * sends a tracking address once, answer unused
 */
public class TrackSender {
    private final VolleySingleton volleySingleton;
    private final String positionType;

    public TrackSender(Context ctx, VolleySingleton volleySingleton, int adType, String positionType) {
        this.volleySingleton = volleySingleton;
        this.positionType = positionType;
    }

    public void doTrack(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A StringRequest built without a method argument sends a GET; the response body is only
        // logged as success and never parsed.
        volleySingleton.addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppLogger.LogD(positionType, "track ok " + url);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLogger.LogD(positionType, "track fail " + url + " " + error);
            }
        }));
    }
}
