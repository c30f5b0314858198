// Stand-in for VolleyPlus's com.android.volley.RetryPolicy (not served by any registry).
package com.android.volley;

public interface RetryPolicy {
    /** Connect and read timeout of the next attempt, in ms. */
    int getCurrentTimeout();
}
