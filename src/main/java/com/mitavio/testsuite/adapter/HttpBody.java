/*
 * Request body that reports its content type and length and writes itself to a stream.
 */
package com.mitavio.testsuite.adapter;

import java.io.IOException;
import java.io.OutputStream;

public interface HttpBody {

    String getContentType();

    long getContentLength();

    void writeTo(OutputStream os) throws IOException;
}
