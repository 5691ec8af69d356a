package com.mitavio.testsuite.adapter;

/**
 * Picks the executor that opens a request's connection, and points the endpoints at another server
 * when the system property {@link #SERVER_PROPERTY} is set.
 */
public class ConnectionFactory {

    /**
     * e.g. "http://127.0.0.1:8765": replaces the scheme, host and port of every request URL, keeping
     * path and query, so runs and tests talk to a server on this machine. Unset, the URLs stay.
     */
    public static final String SERVER_PROPERTY = "mitavio.testsuite.server";

    // Null would skip the request; HttpURLConnection opens both http and https URLs.
    public HttpRequestExecutor connection;

    public ConnectionFactory(AdRequest request) {
        // Each factory builds its own HttpConnectionTask.
        connection = new HttpConnectionTask();
    }

    /**
     * The URL a connection is opened to: the request's own, or the same path and query on the
     * server the property names.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        int hostStart = url == null ? -1 : url.indexOf("://");
        // A null url, an unset or empty property, or a URL without "://" is returned unchanged.
        if (server == null || server.isEmpty() || hostStart < 0) {
            return url;
        }
        // The search starts after "://", so the scheme's slashes are skipped. For example, a URL
        // with path /v1/cfg becomes the property value plus /v1/cfg. With no slash after the host,
        // the result is the property value alone.
        int pathStart = url.indexOf('/', hostStart + 3);
        return pathStart < 0 ? server : server + url.substring(pathStart);
    }
}
