/*
 * Builds a request from a mutable builder and runs it. The caller fills the builder's public
 * fields. execute copies them into an AdRequest through the static getters, marks it executing,
 * and gives it to the connection that a ConnectionFactory creates from it.
 */
package com.mitavio.testsuite.adapter;

public class AdRequest {

    public static class Builder {
        public int method;
        public Headers headers;
        public int connectTimeout;
        public int readTimeout;
        public String url;
        public HttpBody body;

        public static int getMethod(Builder builder) {
            return builder.method;
        }

        public static Headers getHeaders(Builder builder) {
            return builder.headers;
        }

        public static int getConnectTimeout(Builder builder) {
            return builder.connectTimeout;
        }

        public static int getReadTimeout(Builder builder) {
            return builder.readTimeout;
        }

        public static String getUrl(Builder builder) {
            return builder.url;
        }

        public static HttpBody getBody(Builder builder) {
            return builder.body;
        }

        /**
         * Returns null when the factory gives no connection or when executing throws. The
         * exception is only printed, so callers must check for null instead of catching.
         */
        public HttpResponse execute() {
            AdRequest request = new AdRequest(this);
            request.executing = true;
            ConnectionFactory factory = new ConnectionFactory(request);
            HttpResponse response = null;
            try {
                HttpRequestExecutor connection = factory.connection;
                if (connection != null) {
                    response = connection.execute(request);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

    /**
     * These are set once in the constructor, so reassigning builder fields later does not change a
     * request already built.
     */
    public final int method;
    public final Headers headers;
    public final int connectTimeout;
    public final int readTimeout;
    public final String url;
    public final HttpBody body;

    public boolean executing;

    public AdRequest(Builder builder) {
        this.method = Builder.getMethod(builder);
        this.headers = Builder.getHeaders(builder);
        this.connectTimeout = Builder.getConnectTimeout(builder);
        this.readTimeout = Builder.getReadTimeout(builder);
        this.url = Builder.getUrl(builder);
        this.body = Builder.getBody(builder);
    }
}
