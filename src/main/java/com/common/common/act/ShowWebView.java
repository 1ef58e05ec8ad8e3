/*
 * Activity that shows a URL in a WebView under a title bar, launched through start with title and
 * url extras. The base onCreate runs setupLayout to set the layout, and then initAfterCreate reads
 * the extras and wires up the views. It then loads the URL and sets WebView settings, a key
 * listener, a WebViewClient and a WebChromeClient. The progress bar follows page start, page
 * finish and the reported progress. Back goes back in history when the WebView takes the key-down,
 * and otherwise onKeyUp stops loading, goes back or finishes. rtsp links open PlayVedioActivity
 * instead of loading in place.
 */
package com.common.common.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import webview.BaseWebViewClient;
import com.safedk.android.utils.Logger;
import com.wedobest.dl.R;

public class ShowWebView extends BaseAct {

    /**
     * Starting an activity from a non-Activity context, such as the application context, needs
     * FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
     */
    static public void start(Context context, String title, String url) {
        Intent intent = new Intent();
        intent.setClass(context, ShowWebView.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        contextStartActivity(context, intent);
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();
        setContentView(R.layout.act_showwebview);
    }

    protected RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private ProgressBar progressBar;
    /**
     * 100 matches the 0 to 100 range WebView reports progress on, so progress values can be passed
     * through as they come.
     */
    private static int maxProgress = 100;

    private WebView webView;

    @Override
    protected void initAfterCreate() {
        super.initAfterCreate();
        // Title and url are read from the extras put by start.
        Bundle extras = getIntent().getExtras();
        String title = extras.getString("title");
        TextView middleTitle = (TextView) findViewById(R.id.middle_title);
        middleTitle.setText(title);
        leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        leftLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        rightLayout = (RelativeLayout) findViewById(R.id.right_layout);
        rightLayout.setVisibility(View.GONE);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressBar.setMax(maxProgress);
        // A small starting value of 5 shows that loading has begun before the first progress
        // callback.
        progressBar.setProgress(5);

        String url = extras.getString("url");
        // finish does not end this method, so the rest of the setup still runs with the empty
        // string.
        if (url == null) {
            url = "";
            finish();
        }
        webView = (WebView) findViewById(R.id.web_view);
        webView.loadUrl(url);
        webView.setFocusable(true);
        webView.requestFocus();

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(true);
        // Any exception from setPluginState is ignored, so the remaining settings are still
        // applied.
        try {//强制设置webview中的插件开启
            settings.setPluginState(WebSettings.PluginState.ON);
        } catch (Exception ex) {
        }
        settings.setDomStorageEnabled(true);

        // On key-down of Back with history, the WebView goes back and consumes the event. In every
        // other case it returns false and the event reaches the activity, whose onKeyUp then
        // handles Back.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webView.canGoBack()) {
                            webView.goBack();// 返回前一个页面
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        BaseWebViewClient webViewClient = new BaseWebViewClient() {
            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // The bar is filled and then hidden when a page finishes; onPageStarted makes it
                // visible again for the next navigation.
                progressBar.setProgress(maxProgress);
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(5);
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError ssl) {
                //证书错误时不继续加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.toLowerCase().startsWith("rtsp://")) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("vedioUrl", url);
                    intent.setClass(ShowWebView.this, PlayVedioActivity.class);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activityStartActivity(ShowWebView.this, intent);
                } else {
                    webView.loadUrl(url);
                }
                return true;
            }
        };
        webView.setWebViewClient(webViewClient);

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(ShowWebView.this);
                b.setTitle("提示对话框");
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                b.setCancelable(false);
                b.create();
                b.show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(ShowWebView.this);
                b.setTitle("带选择的对话框");
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                b.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                b.setCancelable(false);
                b.create();
                b.show();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and the bar's max is 100, so it is set as is.
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };

        webView.setWebChromeClient(chromeClient);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only a BACK press whose key-down reached the activity: the WebView has already gone back
        // when it took the key-down, and other keys (volume) are not navigation.
        if (keyCode != KeyEvent.KEYCODE_BACK || !event.isTracking()) {
            return super.onKeyUp(keyCode, event);
        }
        goBackOrExit();
        return true;
    }

    private void goBackOrExit() {
        // While a page is loading, the first Back press only stops it. Once progress is 100, Back
        // moves back in history, and at the first page it closes the activity. E.g. progress 60
        // stops the load; progress 100 with history goes back.
        if (webView.getProgress() < maxProgress) {
            webView.stopLoading();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * A null intent is ignored after the call is logged through Logger.
     */
    static public void contextStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Same as contextStartActivity, but it starts from an Activity, so no new-task flag is needed.
     */
    public static void activityStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
