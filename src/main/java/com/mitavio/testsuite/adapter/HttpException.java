package com.mitavio.testsuite.adapter;

import java.io.IOException;

/**
 * A request that failed on the wire or with a status of 400 or more.
 */
public class HttpException extends IOException {

    /**
     * An IOException subclass, so code that already handles I/O failures catches it too.
     */
    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
