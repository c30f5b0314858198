// Stand-in for VolleyPlus's com.android.volley.Request (not served by any registry).
package com.android.volley;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.BasicNetwork;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

/**
 * One HTTP call: subclasses give the body and turn the answer into a T.
 */
public abstract class Request<T> {

    public interface Method {
        int DEPRECATED_GET_OR_POST = -1;
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int TRACE = 6;
        int PATCH = 7;
    }

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    private Object tag;
    private RetryPolicy retryPolicy = new DefaultRetryPolicy();
    private volatile boolean canceled;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Request<?> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    /** The queue stores no answers (see RequestQueue), so every request already goes uncached. */
    public Request<?> setShouldCache(boolean shouldCache) {
        return this;
    }

    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    /** After this, neither the response nor the error is delivered. */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /** The body to send, or null for none. */
    public byte[] getBody() throws IOException {
        return null;
    }

    /** Runs on a worker thread: by default fetches over the network and parses the answer. */
    protected Response<T> execute(BasicNetwork network) throws VolleyError {
        return parseNetworkResponse(network.performRequest(this));
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    /** The body as text in the charset of its Content-Type, UTF-8 when none is named. */
    protected static String parseString(NetworkResponse response) throws UnsupportedEncodingException {
        String charset = "UTF-8";
        String contentType = response.headers.get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    charset = pair[1].trim();
                }
            }
        }
        return new String(response.data, charset);
    }
}
