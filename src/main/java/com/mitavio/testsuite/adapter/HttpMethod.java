package com.mitavio.testsuite.adapter;

/**
 * Turns a request's method code into the HTTP verb: 1 is GET, 2 is POST.
 */
public final class HttpMethod {

    /**
     * Only codes 1 and 2 map to a verb; any other code, including 0, throws.
     */
    public static String fromValue(int value) {
        switch (value) {
            case 1:
                return "GET";
            case 2:
                return "POST";
            default:
                // No request is sent with an unknown method; AdRequest.Builder.execute() turns this
                // into a null response.
                throw new IllegalArgumentException("Unknown method code " + value);
        }
    }
}
