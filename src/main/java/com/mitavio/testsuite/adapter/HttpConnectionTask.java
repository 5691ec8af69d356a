/*
 * Opens and configures an HttpURLConnection for an AdRequest, keeps it in the connection field,
 * and releases it in disconnect. Call openConnection first, because getResponseCode and disconnect
 * both act on the stored connection.
 */
package com.mitavio.testsuite.adapter;

import android.os.Build;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * HttpURLConnection
 */
public class HttpConnectionTask extends HttpRequestExecutor {

    public HttpURLConnection connection;

    @Override
    public void disconnect() throws Exception {
        if (connection != null) {
            // The response stream is closed before the connection itself is released.
            StreamUtils.closeQuietly(connection.getInputStream());
            connection.disconnect();
        }
    }

    @Override
    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    @Override
    public URLConnection openConnection(AdRequest request) throws Exception {

        HttpURLConnection urlConnection = (HttpURLConnection) new URL(ConnectionFactory.serverUrl(request.url)).openConnection();
        // The field is set before any configuration, so disconnect can reach the connection even
        // if a later setup step throws.
        this.connection = urlConnection;
        urlConnection.setConnectTimeout(request.connectTimeout);
        connection.setReadTimeout(request.readTimeout);
        // With automatic redirects off, a 3xx status reaches the caller through getResponseCode.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(HttpMethod.fromValue(request.method));
        connection.setDoInput(true);
        connection.setDoOutput(ArrayUtils.isMatch(request.method, 2));

        Headers headers = request.headers;
        if (headers != null) {
            List<String> connectionValue = headers.map.get("Connection");
            // On API levels above KitKat, the Connection header is set again to its first listed
            // value before the headers are flattened.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && connectionValue != null && !connectionValue.isEmpty()) {
                headers.set("Connection", connectionValue.get(0));
            }
            // Each header name becomes one string, and setRequestProperty replaces any earlier
            // value for the same name.
            Map<String, String> flat = Headers.toMap(headers);
            for (Map.Entry<String, String> entry : flat.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        connection.connect();
        return connection;
    }
}
