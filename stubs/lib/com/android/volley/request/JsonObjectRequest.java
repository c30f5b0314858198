// Stand-in for VolleyPlus's com.android.volley.request.JsonObjectRequest (not served by any registry).
package com.android.volley.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.ParseError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Sends an optional JSON object and parses the answer as a JSON object.
 */
public class JsonObjectRequest extends Request<JSONObject> {

    private final JSONObject jsonRequest;
    private final Response.Listener<JSONObject> listener;

    public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.jsonRequest = jsonRequest;
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return jsonRequest == null ? null : jsonRequest.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Unlike Volley, whose JsonObjectRequest attaches cache headers parsed from the answer
            // to a successful result, a success here carries no cache entry.
            return Response.success(new JSONObject(parseString(response)));
        } catch (JSONException | UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
