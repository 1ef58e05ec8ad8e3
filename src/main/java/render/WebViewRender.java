/*
 * createWebView builds a WebView with JavaScript on and a client that turns page events into the
 * listener's two callbacks, and loadHtml then feeds markup into it. The shown flag lives in each
 * client instance, so every created WebView reports its display at most once, however many pages
 * finish. Every intercepted navigation reports a click.
 */
package render;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView for HTML ad markup: the first finished page counts as the display, a link the user
 * follows counts as a click and opens in the browser.
 */
public class WebViewRender {

    public interface ClickShowListener {
        void onViewClick();

        void onViewShow();
    }

    public static WebView createWebView(Context ctx, final ClickShowListener listener) {
        WebView webView = new WebView(ctx);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            private boolean shown;

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!shown) {
                    shown = true;
                    listener.onViewShow();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                listener.onViewClick();
                Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                // NEW_TASK lets startActivity work even when the WebView's context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true keeps the WebView on the ad. If no app can open the link, the
                // error is only printed and the click has already been counted.
                return true;
            }
        });
        return webView;
    }

    public static void loadHtml(WebView webView, String html) {
        if (webView != null) {
            // A null base URL loads the markup with no origin, decoded as UTF-8.
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }
}
