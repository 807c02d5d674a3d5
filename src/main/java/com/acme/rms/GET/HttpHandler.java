/*
 * makeServiceCall opens a GET with fixed timeouts, treats any status other than 200 as failure,
 * and reads the body through readBody, which HttpJsonPostHandler also uses. Every exception is
 * logged and turned into null, so callers only need to test for null.
 */
package com.acme.rms.GET;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking GET of a service URL. Returns the response body, or null when the request fails.
 */
public class HttpHandler {

    public HttpHandler() {
    }

    public String makeServiceCall(String reqUrl) {
        HttpURLConnection conn = null;
        try {
            // Callers build the query by hand and may leave spaces in its values.
            URL url = new URL(reqUrl.replace(" ", "%20"));
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // 15 s to connect and 30 s between reads; when either runs out, the exception becomes
            // a null result.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // On any status other than 200, even a body the server sent is dropped.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("Constraints", "HttpHandler: HTTP " + conn.getResponseCode());
                return null;
            }
            return readBody(conn.getInputStream());
        } catch (Exception e) {
            Log.e("Constraints", "HttpHandler: " + e.getMessage());
            return null;
        } finally {
            // Runs on every path, including both returns and the catch.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Reads the stream to its end in 4096-byte chunks and closes it even when a read throws.
     */
    public static String readBody(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        // The text is decoded only after all bytes are in, so a UTF-8 character split across two
        // chunks still decodes whole.
        return out.toString("UTF-8");
    }
}
