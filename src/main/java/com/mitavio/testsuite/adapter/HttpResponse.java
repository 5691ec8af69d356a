/*
 * Carries an HTTP status code, headers, a body reader and the executor that produced them, copied
 * from a Builder's public fields at construction. close runs its steps in order: disconnect the
 * executor, clear and drop the headers, then close the body's input stream. Any exception is
 * swallowed and skips the remaining steps. Since source and headers are nulled, a repeated close
 * only closes the body input again.
 */
package com.mitavio.testsuite.adapter;

import java.io.Closeable;
import java.io.IOException;

public final class HttpResponse implements Closeable {

    public final int code;
    public Headers headers;
    public final StreamReader body;
    public HttpRequestExecutor source;

    /**
     * The builder must not be null; its fields are read through static accessors and not
     * validated.
     */
    public HttpResponse(Builder builder) {
        this.code = Builder.getCode(builder);
        this.headers = Builder.getHeaders(builder);
        this.body = Builder.getBody(builder);
        this.source = Builder.getSource(builder);
    }

    @Override
    public void close() throws IOException {
        try {
            if (source != null) {
                source.disconnect();
                source = null;
            }
            if (headers != null) {
                headers.map.clear();
                headers = null;
            }
            StreamUtils.closeQuietly(body.mInput);
        } catch (Exception ignore){
        }
    }

    @Override
    public String toString() {
        return "Response{" +
                "mCode=" + code +
                ", mHeaders=" + headers +
                ", mBody=" + body +
                '}';
    }

    /**
     * Callers set the public fields directly and then pass the builder to the HttpResponse
     * constructor.
     */
    public static final class Builder {
        public int code;
        public Headers headers;
        public StreamReader body;
        public HttpRequestExecutor source;

        public static int getCode(Builder builder) {
            return builder.code;
        }

        public static Headers getHeaders(Builder builder) {
            return builder.headers;
        }

        public static StreamReader getBody(Builder builder) {
            return builder.body;
        }

        public static HttpRequestExecutor getSource(Builder builder) {
            return builder.source;
        }
    }
}
