package com.mitavio.testsuite.adapter;

import java.util.List;

/**
 * Adds a coded error to a network's list of install errors.
 */
public class ErrorReporter {
    public static void addError(int code, String message, List<ErrorInfo> errors) {
        errors.add(new ErrorInfo(code, message));
    }
}
