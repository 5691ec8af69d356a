package com.mitavio.testsuite.adapter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A response body: its content type and the stream it is read from, once, to the end.
 */
public class StreamReader {

    public final String contentType;
    public final BufferedInputStream mInput;

    public StreamReader(String contentType, BufferedInputStream input) {
        this.contentType = contentType;
        this.mInput = input;
    }

    /**
     * Reads the rest of the stream; the caller decodes the bytes, whatever the content type says.
     */
    public byte[] bytes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 8 KB chunks; the output grows as needed.
        byte[] buffer = new byte[8192];
        int read;
        // read gives -1 only at the end of the stream, so this blocks until the stream ends. The
        // stream is not closed here.
        while ((read = mInput.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
