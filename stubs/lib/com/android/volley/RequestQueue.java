// Stand-in for VolleyPlus's com.android.volley.RequestQueue (not served by any registry).
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.BasicNetwork;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on worker threads and delivers results and errors on the main looper. Nothing
 * reads cached answers, so no answer is stored.
 */
public class RequestQueue {

    private final BasicNetwork network;
    private final Set<Request<?>> current = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;

    /** The cache is the one ClearCacheRequest clears; no answer is stored in it. */
    public RequestQueue(Cache cache, BasicNetwork network) {
        this.network = network;
    }

    public void start() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(4);
        }
    }

    public <T> Request<T> add(Request<T> request) {
        synchronized (current) {
            current.add(request);
        }
        executor.execute(() -> process(request));
        return request;
    }

    /** Cancels every pending request whose tag equals tag. */
    public void cancelAll(Object tag) {
        synchronized (current) {
            for (Request<?> request : current) {
                if (tag.equals(request.getTag())) {
                    request.cancel();
                }
            }
        }
    }

    private <T> void process(Request<T> request) {
        Response<T> response = null;
        if (!request.isCanceled()) {
            try {
                response = request.execute(network);
            } catch (VolleyError e) {
                response = Response.error(e);
            }
        }
        Response<T> result = response;
        mainHandler.post(() -> {
            synchronized (current) {
                current.remove(request);
            }
            if (result == null || request.isCanceled()) {
                return;
            }
            if (result.isSuccess()) {
                request.deliverResponse(result.result);
            } else {
                request.deliverError(result.error);
            }
        });
    }
}
