package net;

import com.jh.utils.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fire-and-forget GET of a notice URL (bid win/loss, billing). Call it off the main thread.
 */
public class HttpRequester {
    public static void request(String url, int timeoutMs) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            LogUtil.LogD("HttpRequester " + url + " -> " + conn.getResponseCode());
            conn.disconnect();
        } catch (Exception e) {
            LogUtil.LogE("HttpRequester " + url + " failed: " + e);
        }
    }
}
