/*
 * Holds an immutable pair of an error code and its message text.
 */
package com.mitavio.testsuite.adapter;

public class ErrorInfo {
    public final int code;
    public final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
