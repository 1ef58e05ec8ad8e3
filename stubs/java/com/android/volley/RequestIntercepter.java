// Stand-in for the vendor Volley fork's RequestIntercepter (not in Google Volley): the monitor that
// VolleySingleton tells about each request it sends. "host" is the request's url.
package com.android.volley;

public interface RequestIntercepter {
    boolean isNetworkReachable();

    boolean isRequestOnIntercept(String host);

    void networkOnStart(String host, String functionName);

    void networkOnSuccess(String host, String functionName, int timeConsume);

    void networkOnFail(String host, String functionName, String result, int timeConsume);

    void networkOnTimeoutFail(String host, String functionName, String result, int timeConsume);

    void networkOnCodeFail(String host, String functionName, String result, String code, int timeConsume);
}
