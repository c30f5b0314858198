// Stand-in for VolleyPlus's com.android.volley.toolbox.Volley (not served by any registry).
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {

    /** A queue over HttpURLConnection; it keeps no disk cache, so context is not needed. */
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue(new BasicNetwork(new HurlStack()));
    }
}
