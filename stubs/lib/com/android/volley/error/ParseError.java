// Stand-in for VolleyPlus's com.android.volley.error.ParseError (not served by any registry).
package com.android.volley.error;

/** A 2xx answer whose body could not be parsed; it carries no networkResponse. */
public class ParseError extends VolleyError {

    public ParseError(Throwable cause) {
        super(cause);
    }
}
