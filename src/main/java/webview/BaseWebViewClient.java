/*
 * Logs each page's URL under the COM-WebView tag as it starts loading, then leaves the rest of the
 * start handling to WebViewClient.
 */
package webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.common.utils.LogUtils;

/**
 * The app's WebViewClient: logs each page it loads.
 */
public class BaseWebViewClient extends WebViewClient {
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtils.d("COM-WebView", "load " + url);
        super.onPageStarted(view, url, favicon);
    }
}
