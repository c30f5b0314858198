// Stand-in for VolleyPlus's com.android.volley.error.VolleyError (not served by any registry).
package com.android.volley.error;

import com.android.volley.NetworkResponse;

/**
 * A failed request. networkResponse is the server's answer, or null when none arrived.
 */
public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;

    public VolleyError(NetworkResponse response) {
        super("HTTP " + response.statusCode);
        this.networkResponse = response;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        this.networkResponse = null;
    }
}
