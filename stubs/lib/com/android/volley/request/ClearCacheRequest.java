// Stand-in for VolleyPlus's com.android.volley.request.ClearCacheRequest (not served by any registry).
package com.android.volley.request;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;

/**
 * Clears a cache on the queue's worker thread, then runs callback (if any) on the main thread.
 */
public class ClearCacheRequest extends Request<Object> {

    private final Cache cache;
    private final Runnable callback;

    public ClearCacheRequest(Cache cache, Runnable callback) {
        super(Method.GET, null, null);
        this.cache = cache;
        this.callback = callback;
    }

    @Override
    protected Response<Object> execute(BasicNetwork network) {
        cache.clear();
        return Response.success(null);
    }

    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        return Response.success(null);
    }

    @Override
    protected void deliverResponse(Object response) {
        if (callback != null) {
            callback.run();
        }
    }
}
