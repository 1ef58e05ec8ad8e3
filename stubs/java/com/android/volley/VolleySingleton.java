// Stand-in for the vendor Volley fork's VolleySingleton (not in Google Volley): one request queue per process.
// Requests run with HttpURLConnection on worker threads; answers and errors are delivered on the main looper.
// The registered RequestIntercepter is told about each request it intercepts (start, success, fail, timeout,
// HTTP error code).
package com.android.volley;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VolleySingleton {
    private static volatile VolleySingleton instance;
    private static RequestIntercepter intercepter;

    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static VolleySingleton getInstance(Context context) {
        if (instance == null) {
            synchronized (VolleySingleton.class) {
                if (instance == null) {
                    instance = new VolleySingleton();
                }
            }
        }
        return instance;
    }

    public static void registerIntercepter(RequestIntercepter requestIntercepter) {
        intercepter = requestIntercepter;
    }

    /**
     * Google Volley's RequestQueue first looks up cacheable requests in its cache; this stub has
     * no cache and sends every request to the network.
     */
    public <T> void addToRequestQueue(final Request<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
    }

    private <T> void perform(final Request<T> request) {
        final RequestIntercepter monitor = intercepter;
        String url = request.getUrl();
        if (monitor != null && !monitor.isNetworkReachable()) {
            deliver(request, Response.<T>error(new VolleyError("network unreachable")));
            return;
        }
        boolean watched = monitor != null && monitor.isRequestOnIntercept(url);
        String function = functionName(url);
        if (watched) {
            monitor.networkOnStart(url, function);
        }
        long start = System.currentTimeMillis();
        DefaultRetryPolicy policy = request.getRetryPolicy();
        float timeout = policy.initialTimeoutMs;
        for (int attempt = 0; ; attempt++) {
            try {
                NetworkResponse answer = fetch(request, (int) timeout, start);
                int ms = (int) answer.networkTimeMs;
                if (answer.statusCode < 200 || answer.statusCode > 299) {
                    if (watched) {
                        monitor.networkOnCodeFail(url, function, new String(answer.data), String.valueOf(answer.statusCode), ms);
                    }
                    deliver(request, Response.<T>error(new VolleyError(answer)));
                    return;
                }
                Response<T> parsed = request.parseNetworkResponse(answer);
                if (watched) {
                    if (parsed.isSuccess()) {
                        monitor.networkOnSuccess(url, function, ms);
                    } else {
                        monitor.networkOnFail(url, function, String.valueOf(parsed.error.getMessage()), ms);
                    }
                }
                deliver(request, parsed);
                return;
            } catch (SocketTimeoutException e) {
                if (attempt < policy.maxNumRetries) {
                    timeout += timeout * policy.backoffMultiplier;
                    continue;
                }
                int ms = (int) (System.currentTimeMillis() - start);
                if (watched) {
                    monitor.networkOnTimeoutFail(url, function, e.toString(), ms);
                }
                deliver(request, Response.<T>error(timed(new TimeoutError(e), ms)));
                return;
            } catch (IOException | RuntimeException e) {
                int ms = (int) (System.currentTimeMillis() - start);
                if (watched) {
                    monitor.networkOnFail(url, function, e.toString(), ms);
                }
                deliver(request, Response.<T>error(timed(new VolleyError(e), ms)));
                return;
            }
        }
    }

    private static VolleyError timed(VolleyError error, long ms) {
        error.setNetworkTimeMs(ms);
        return error;
    }

    private static NetworkResponse fetch(Request<?> request, int timeoutMs, long start) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            byte[] body = request.getBody();
            // Google Volley's HurlStack sends a GET request as GET and ignores its body, whereas
            // this stub sends any request that has a body as POST.
            if (request.getMethod() == Request.Method.POST || body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    if (body != null) {
                        out.write(body);
                    }
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = stream.read(buffer)) > 0; ) {
                        data.write(buffer, 0, n);
                    }
                }
            }
            return new NetworkResponse(code, data.toByteArray(), System.currentTimeMillis() - start);
        } finally {
            connection.disconnect();
        }
    }

    private static String functionName(String url) {
        try {
            return new URL(url).getPath();
        } catch (IOException e) {
            return "";
        }
    }

    private <T> void deliver(final Request<T> request, final Response<T> response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccess()) {
                    request.deliverResponse(response.result);
                } else {
                    request.deliverError(response.error);
                }
            }
        });
    }
}
