// Stand-in for Google Volley's VolleyError: the failure handed to Response.ErrorListener.
package com.android.volley;

public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;
    private long networkTimeMs;

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        // Google Volley leaves this message null; the stub gives "HTTP" plus the status code.
        super("HTTP " + response.statusCode);
        networkResponse = response;
        networkTimeMs = response.networkTimeMs;
    }

    void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }

    public long getNetworkTimeMs() {
        return networkTimeMs;
    }
}
