/*
 * Performs one blocking HTTP request and parses the whole reply as a JSON object. Parameters are
 * URL-encoded into a query string, which is written as a form body for "POST" and appended to the
 * URL for any other method. Every failure comes back as null after a log line, so callers must
 * check for null and run this off the main thread.
 */
package rtp.mcc.com.rtp.network;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JSONParser {

    /** Sends params as a form ("POST") or a query ("GET") and returns the JSON answer, or null when there is none. */
    public JSONObject makeHttpRequest(String url, String method, HashMap<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Entries are joined with '&' in HashMap order, which is unspecified; {"category":
                // "RP"} gives "category=RP".
                if (query.length() > 0) query.append('&');
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }

            if (method.equals("POST")) {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            } else {
                // An empty map still adds a bare "?".
                conn = (HttpURLConnection) new URL(url + "?" + query).openConnection();
            }
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);

            // For an error status getInputStream throws, so error replies also end as null.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // A body that is not a JSON object, such as an image, throws here and also yields
            // null.
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("JSON Parser", "request to " + url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
