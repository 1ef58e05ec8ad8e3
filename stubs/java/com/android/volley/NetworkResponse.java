// Stand-in for Google Volley's NetworkResponse: status code and body of an HTTP answer.
package com.android.volley;

public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final long networkTimeMs;

    public NetworkResponse(int statusCode, byte[] data, long networkTimeMs) {
        this.statusCode = statusCode;
        this.data = data;
        this.networkTimeMs = networkTimeMs;
    }
}
