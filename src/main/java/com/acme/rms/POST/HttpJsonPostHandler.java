/*
 * Does for POST what HttpHandler.makeServiceCall does for GET, with the same space escaping,
 * timeouts, 200-only rule and null on any failure. The JSON text is written as UTF-8 before the
 * status is read, and the body is read through HttpHandler.readBody.
 */
package com.acme.rms.POST;

import android.util.Log;

import com.acme.rms.GET.HttpHandler;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking POST of JSON text to a service URL. Returns the response body, or null when the
 * request fails.
 */
public class HttpJsonPostHandler {

    public HttpJsonPostHandler() {
    }

    public String makeServiceCall(String reqUrl, String json) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(reqUrl.replace(" ", "%20"));
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Needed before getOutputStream so the connection accepts a request body.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setRequestProperty("Accept", "application/json");
            // The stream is closed after writing and before getResponseCode asks for the answer.
            try (OutputStream out = conn.getOutputStream()) {
                // A null json throws here, and the catch turns it into a null result.
                out.write(json.getBytes("UTF-8"));
            }
            // As in the GET, a body sent with any status other than 200 is dropped.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("Constraints", "HttpJsonPostHandler: HTTP " + conn.getResponseCode());
                return null;
            }
            return HttpHandler.readBody(conn.getInputStream());
        } catch (Exception e) {
            Log.e("Constraints", "HttpJsonPostHandler: " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
