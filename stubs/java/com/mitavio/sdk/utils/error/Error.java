package com.mitavio.sdk.utils.error;

/**
 * Stand-in for the Mitavio ad SDK: an SDK-level error (code and message), e.g. a failed init.
 */
public class Error {
    private final int code;
    private final String message;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Error{code=" + code + ", message='" + message + "'}";
    }
}
