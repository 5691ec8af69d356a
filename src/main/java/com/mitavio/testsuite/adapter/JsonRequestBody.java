/*
 * Request body that writes a JSON string as bytes and always reports application/json as its type.
 */
package com.mitavio.testsuite.adapter;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;

public class JsonRequestBody implements HttpBody {

    public final String json;

    public JsonRequestBody(String json, String contentType) {
        this.json = json;
    }

    @Override
    public long getContentLength() {
        // Uses the same default-charset getBytes as writeTo, so the length matches the bytes
        // written; null or empty gives 0, and "{}" gives 2.
        return TextUtils.isEmpty(json) ? 0 : json.getBytes().length;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        if (json != null) {
            outputStream.write(json.getBytes());
            outputStream.flush();
        }
    }
}
