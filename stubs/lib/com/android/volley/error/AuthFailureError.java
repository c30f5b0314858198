// Stand-in for VolleyPlus's com.android.volley.error.AuthFailureError (not served by any registry).
package com.android.volley.error;

import com.android.volley.NetworkResponse;

/** A 401 or 403 answer. */
public class AuthFailureError extends VolleyError {

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
