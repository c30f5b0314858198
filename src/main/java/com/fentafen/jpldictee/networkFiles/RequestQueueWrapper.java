/*
 * Holds one Volley request queue for the whole process. getInstance creates the wrapper on its
 * first call and keeps that first Context. The queue is built lazily over a disk cache in the app
 * cache directory, with an HttpURLConnection network stack. Every request added through the
 * wrapper has response caching turned off.
 */
package com.fentafen.jpldictee.networkFiles;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.cache.DiskBasedCache;
import com.android.volley.request.ClearCacheRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class RequestQueueWrapper {

    private static RequestQueueWrapper mInstance;
    private RequestQueue mRequestQueue;
    private static Context mCtx;
    private static File fileCache;
    private static DiskBasedCache cache;

    private RequestQueueWrapper(Context context) {
        mCtx = context;
        mRequestQueue = getRequestQueue();

    }

    /**
     * Synchronized so that two first calls at the same time cannot create two instances; the
     * Context passed on any later call is ignored.
     */
    public static synchronized RequestQueueWrapper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RequestQueueWrapper(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            fileCache = new File(mCtx.getCacheDir(), "VolleyCache");
            cache = new DiskBasedCache(fileCache);
            mRequestQueue = new RequestQueue(cache, new BasicNetwork(new HurlStack()));
            // start() launches the queue's dispatcher threads; without it, requests would be
            // queued but never run.
            mRequestQueue.start();

        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setShouldCache(false);
        getRequestQueue().add(req);
    }

    public <T> void cancelAll(String tag) {
        getRequestQueue().cancelAll(tag);
    }

    public <T> void addClearCacheRequest() {
        // Clears the shared DiskBasedCache; the null callback means nothing is notified when the
        // clearing ends.
        getRequestQueue().add(new ClearCacheRequest(cache, null));
    }
}
