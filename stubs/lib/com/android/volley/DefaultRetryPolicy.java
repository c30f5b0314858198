// Stand-in for VolleyPlus's com.android.volley.DefaultRetryPolicy (not served by any registry).
package com.android.volley;

/**
 * A timeout per request. Every caller asks for 0 retries, so a request is tried once.
 */
public class DefaultRetryPolicy implements RetryPolicy {

    public static final int DEFAULT_TIMEOUT_MS = 3000;

    private final int timeoutMs;

    public DefaultRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, 0, 1f);
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.timeoutMs = initialTimeoutMs;
    }

    @Override
    public int getCurrentTimeout() {
        return timeoutMs;
    }
}
