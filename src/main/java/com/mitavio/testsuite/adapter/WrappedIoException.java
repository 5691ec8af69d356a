package com.mitavio.testsuite.adapter;

import java.io.IOException;

/**
 * Wraps a cause as an IOException.
 */
public class WrappedIoException extends IOException {

    /**
     * Lets any Throwable pass through methods that only declare IOException. The original stays
     * available through getCause().
     */
    public WrappedIoException(Throwable cause) {
        super(cause);
    }
}
