/*
 * Sends one JSON POST over HttpURLConnection and reads the reply body line by line into a string.
 * Connecting may take up to ten seconds and reading up to thirty. Every error is logged with the
 * URL.
 */
package com.pelriza.webservice;

import com.pelriza.helper.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppHttpRequest {
    private static final String TAG = AppHttpRequest.class.getSimpleName();

    /**
     * POSTs the JSON body to the url and returns the response body.
     * On failure it returns "", so the callers' new JSONObject(response) throws a JSONException they catch.
     */
    public static String postData(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");

            OutputStream os = connection.getOutputStream();
            // A null body is sent as an empty one, so the request still goes out with zero bytes.
            os.write((body == null ? "" : body).getBytes("UTF-8"));
            os.close();

            int code = connection.getResponseCode();
            // Any status outside 200–299, such as 404 or 500, skips reading the body.
            if (code < 200 || code >= 300) {
                Logger.e(TAG, "HTTP " + code + " from " + url);
                return "";
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so a reply of several lines comes back joined into
                // one.
                response.append(line);
            }
            reader.close();
            return response.toString();
        } catch (Exception e) {
            Logger.e(TAG, "POST " + url + " failed: " + e);
            return "";
        } finally {
            // Runs on every path, returns included, so the connection is released even after an
            // error.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
