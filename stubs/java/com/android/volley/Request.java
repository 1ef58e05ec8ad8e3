// Stand-in for Google Volley's Request (with the vendor fork's useFrameworkEncryption hook): one HTTP request,
// sent by VolleySingleton, whose answer is parsed here and delivered on the main looper.
package com.android.volley;

public abstract class Request<T> {
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy();

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Request<?> setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public DefaultRetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    /** Fork hook: whether the request goes through the framework's payload encryption (this stand-in sends plain). */
    protected boolean useFrameworkEncryption() {
        return false;
    }

    public byte[] getBody() {
        return null;
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
