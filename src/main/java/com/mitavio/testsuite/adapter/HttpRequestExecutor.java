/*
 * Base class that sends an AdRequest over a URLConnection and turns the reply into an
 * HttpResponse. Subclasses open the connection, report the status code and disconnect, and execute
 * drives them in that order. For a method matching 2, execute sets the length and type headers,
 * opens the connection and writes the body; otherwise it only opens the connection. It then reads
 * the status: 400 or above throws. Otherwise it parses the headers and wraps the body stream,
 * unless the request has stopped executing, in which case it closes the stream, disconnects and
 * returns null.
 */
package com.mitavio.testsuite.adapter;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class HttpRequestExecutor {
    /**
     * Each execute call replaces this with the connection opened for its request; later steps read
     * the URL, streams and header fields from it.
     */
    public URLConnection connection;

    public abstract URLConnection openConnection(AdRequest request) throws Exception;

    public abstract void disconnect() throws Exception;

    public abstract int getResponseCode() throws IOException;

    public HttpResponse execute(AdRequest request) throws Exception {
        OutputStream requestStream;
        BufferedOutputStream bufferedOutputStream;
        // Content-Length and Content-Type are set on the request headers before openConnection
        // receives the request, and only when both body and headers are non-null.
        if (ArrayUtils.isMatch(request.method, 2)) {
            if (request.body != null && request.headers != null) {
                request.headers.set("Content-Length", Long.toString(request.body.getContentLength()));
                request.headers.set("Content-Type", request.body.getContentType());
            }

            this.connection = this.openConnection(request);
            HttpBody requestBody = request.body;
            if (requestBody != null) {
                try {
                    requestStream = this.connection.getOutputStream();
                    bufferedOutputStream = requestStream instanceof BufferedOutputStream ? (BufferedOutputStream) requestStream : new BufferedOutputStream(requestStream);
                    requestBody.writeTo(bufferedOutputStream);
                    // The buffered stream is closed after writing, which flushes it into the
                    // connection; any failure while writing is wrapped as WrappedIoException.
                    StreamUtils.closeQuietly(bufferedOutputStream);
                } catch (Exception e) {
                    throw new WrappedIoException(e);
                }
            }
        } else {
            this.connection = this.openConnection(request);
        }
        try {
            int code;
            // Any code of 400 or more throws, e.g. 404 gives the message "<url> RequestCode:404";
            // that HttpException is caught below and wrapped again.
            if ((code = getResponseCode()) >= 400) {
                throw new HttpException(String.format("%s RequestCode:%d", this.connection.getURL().toString(), code));
            } else {
                InputStream responseStream = this.connection.getInputStream();
                BufferedInputStream bufferedInputStream = responseStream instanceof BufferedInputStream ? (BufferedInputStream) responseStream : new BufferedInputStream(responseStream);
                HttpResponse response;
                // When the request is no longer executing, the stream is closed, disconnect runs
                // and null is returned, so callers must accept a null response.
                if (!request.executing) {
                    StreamUtils.closeQuietly(bufferedInputStream);
                    bufferedInputStream.close();
                    this.disconnect();
                    response = null;
                } else {
                    Headers headers = this.parseHeaders(this.connection.getHeaderFields());
                    // Only the first value stored under the exact key "Content-Type" is used; a
                    // missing or empty list leaves the content type null.
                    List<String> contentType = headers.map.get("Content-Type");
                    String contentTypeValue = null;
                    if (contentType != null && contentType.size() > 0) {
                        contentTypeValue = contentType.get(0);
                    }

                    // The body is not read here; the response gets a reader over the still-open
                    // input stream and keeps this executor as its source.
                    StreamReader responseBody = new StreamReader(contentTypeValue, bufferedInputStream);
                    HttpResponse.Builder builder = new HttpResponse.Builder();
                    builder.code = code;
                    builder.headers = headers;
                    builder.body = responseBody;
                    builder.source = this;
                    response = new HttpResponse(builder);
                }

                return response;
            }
        } catch (SocketTimeoutException e) {
            throw new HttpException(String.format("Read data time out: %1$s.", this.connection.getURL().toString()), e);
        } catch (Exception e) {
            if (e instanceof HttpException) {
                throw new HttpException(e);
            } else {
                throw new HttpException(new Exception(request.url, e));
            }
        }
    }

    /**
     * Copies every header value into Headers, skipping entries with a null or empty key, such
     * as the status line.
     */
    public final Headers parseHeaders(Map<String, List<String>> headerFields) {
        Headers headers = new Headers();
        Iterator iterator = headerFields.entrySet().iterator();

        while (true) {
            Map.Entry entry;
            String key;
            List values;
            do {
                if (!iterator.hasNext()) {
                    return headers;
                }

                entry = (Map.Entry) iterator.next();

                key = (String) entry.getKey();

                //noinspection unchecked
                values = (List<String>) entry.getValue();
            } while (TextUtils.isEmpty(key));

            // Each value is added separately under the same key, so a key with two values gives
            // two add calls; an empty value list adds nothing.
            if (!values.isEmpty()) {
                Iterator valueIterator = values.iterator();

                while (valueIterator.hasNext()) {
                    String value = (String) valueIterator.next();
                    headers.add(key, value);
                }
            }
        }
    }
}
