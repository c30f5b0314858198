// Stand-in for VolleyPlus's com.android.volley.toolbox.BasicNetwork (not served by any registry).
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;

import java.io.IOException;

/**
 * Runs a request on an HttpStack and turns a non-2xx answer or a failed connection into a
 * VolleyError.
 */
public class BasicNetwork {

    private final HttpStack httpStack;

    public BasicNetwork(HttpStack httpStack) {
        this.httpStack = httpStack;
    }

    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        NetworkResponse response;
        try {
            response = httpStack.performRequest(request);
        } catch (IOException e) {
            throw new VolleyError(e);
        }
        if (response.statusCode == 401 || response.statusCode == 403) {
            throw new AuthFailureError(response);
        }
        if (response.statusCode < 200 || response.statusCode > 299) {
            throw new VolleyError(response);
        }
        return response;
    }
}
