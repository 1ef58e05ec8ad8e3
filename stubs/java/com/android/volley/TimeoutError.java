// Stand-in for Google Volley's TimeoutError: the request timed out on every attempt.
package com.android.volley;

public class TimeoutError extends VolleyError {
    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
