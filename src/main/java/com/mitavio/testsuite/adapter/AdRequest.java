package com.mitavio.testsuite.adapter;

/**
 * Copies a Builder's fields once; after construction only executing changes.
 */
public class AdRequest {

    public static class Builder {
        public int retryCount;
        public Headers config;
        public int width;
        public int height;
        public String placementId;
        public HttpBody body;

        public static int getRetryCount(Builder builder) {
            return builder.retryCount;
        }

        public static Headers getConfig(Builder builder) {
            return builder.config;
        }

        public static int getWidth(Builder builder) {
            return builder.width;
        }

        public static int getHeight(Builder builder) {
            return builder.height;
        }

        public static String getPlacementId(Builder builder) {
            return builder.placementId;
        }

        public static HttpBody getBody(Builder builder) {
            return builder.body;
        }

        /**
         * Runs the request through the connection that ConnectionFactory picks. Returns null when
         * there is no connection or when execution throws; the exception is only printed.
         */
        public HttpResponse execute() {
            AdRequest request = new AdRequest(this);
            // Set before the factory receives the request.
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

    public final int retryCount;
    public final Headers config;
    public final int width;
    public final int height;
    public final String placementId;
    public final HttpBody body;

    public boolean executing;

    public AdRequest(Builder builder) {
        this.retryCount = Builder.getRetryCount(builder);
        this.config = Builder.getConfig(builder);
        this.width = Builder.getWidth(builder);
        this.height = Builder.getHeight(builder);
        this.placementId = Builder.getPlacementId(builder);
        this.body = Builder.getBody(builder);
    }
}
