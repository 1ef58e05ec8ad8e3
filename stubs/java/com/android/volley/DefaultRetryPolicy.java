// Stand-in for Google Volley's DefaultRetryPolicy: timeout per attempt, retries after a timeout, and the factor
// by which the timeout grows for each retry.
package com.android.volley;

public class DefaultRetryPolicy {
    public static final int DEFAULT_TIMEOUT_MS = 2500;

    final int initialTimeoutMs;
    final int maxNumRetries;
    final float backoffMultiplier;

    public DefaultRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, 1, 1f);
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.initialTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }
}
