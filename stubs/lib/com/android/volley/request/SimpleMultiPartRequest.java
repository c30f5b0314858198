// Stand-in for VolleyPlus's com.android.volley.request.SimpleMultiPartRequest (not served by any registry).
package com.android.volley.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.ParseError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends string params and files as multipart/form-data (text in UTF-8) and delivers the answer
 * body as a String.
 */
public class SimpleMultiPartRequest extends Request<String> {

    private final Response.Listener<String> listener;
    private final Map<String, String> stringParams = new LinkedHashMap<>();
    private final Map<String, String> files = new LinkedHashMap<>();
    private final String boundary = "volley" + System.currentTimeMillis();
    private boolean fixedStreamingMode;

    public SimpleMultiPartRequest(int method, String url, Response.Listener<String> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    public SimpleMultiPartRequest addStringParam(String name, String value) {
        stringParams.put(name, value);
        return this;
    }

    /** Sends the file at filePath as the part name, under the file's own name. */
    public SimpleMultiPartRequest addFile(String name, String filePath) {
        files.put(name, filePath);
        return this;
    }

    /** When true, the body is streamed with a fixed Content-Length instead of being buffered. */
    public void setFixedStreamingMode(boolean fixedStreamingMode) {
        this.fixedStreamingMode = fixedStreamingMode;
    }

    public boolean isFixedStreamingMode() {
        return fixedStreamingMode;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; charset=utf-8; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> param : stringParams.entrySet()) {
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                    + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + param.getValue() + "\r\n");
        }
        for (Map.Entry<String, String> file : files.entrySet()) {
            File f = new File(file.getValue());
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                    + "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream"
                    + "\r\nContent-Transfer-Encoding: binary\r\n\r\n");
            out.write(Files.readAllBytes(f.toPath()));
            write(out, "\r\n");
        }
        write(out, "--" + boundary + "--\r\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // With no charset named in Content-Type, this stub reads the body as UTF-8, whereas
            // Volley's HttpHeaderParser.parseCharset falls back to ISO-8859-1.
            return Response.success(parseString(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
