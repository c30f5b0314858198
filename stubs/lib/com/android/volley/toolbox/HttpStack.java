// Stand-in for VolleyPlus's com.android.volley.toolbox.HttpStack (not served by any registry).
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.error.AuthFailureError;

import java.io.IOException;

public interface HttpStack {
    /** Sends the request and returns the answer, whatever its status. */
    NetworkResponse performRequest(Request<?> request) throws IOException, AuthFailureError;
}
