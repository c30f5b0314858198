// Stand-in for VolleyPlus's com.android.volley.Cache (not served by any registry).
package com.android.volley;

public interface Cache {
    /** Drops every stored answer. */
    void clear();
}
