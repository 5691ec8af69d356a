/*
 * Wraps a byte array as an HTTP body whose length is the array length and whose content type is
 * reported as JSON; writeTo writes the whole array and then flushes.
 */
package com.mitavio.testsuite.adapter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 将 JSON 数据转换为请求体
 */
public class ByteArrayBody implements HttpBody {

    public final byte[] data;

    public ByteArrayBody(byte[] data, Charset charset, String contentType) {
        this.data = data;
    }

    @Override
    public long getContentLength() {
        return data.length;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public void writeTo(OutputStream stream) throws IOException {
        if (data != null) {
            stream.write(data);
            stream.flush();
        }
    }
}
