package com.mitavio.testsuite.adapter;

import java.io.Closeable;

/**
 * Closes request and response streams where a failure to close changes nothing.
 */
public final class StreamUtils {

    public static void closeQuietly(Closeable closeable) {
        // A null is ignored, so a response that never came can be passed.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
