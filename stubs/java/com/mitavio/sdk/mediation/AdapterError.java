package com.mitavio.sdk.mediation;

/**
 * Stand-in for the Mitavio ad SDK: an ad network adapter's error (code and message) for a failed
 * init, load or show.
 */
public class AdapterError {
    private final String code;
    private final String message;

    public AdapterError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdapterError{code=" + code + ", message='" + message + "'}";
    }
}
