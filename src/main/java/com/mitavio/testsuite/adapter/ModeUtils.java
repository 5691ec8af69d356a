/*
 * Restricts modes to 1 or 2: validateMode returns those unchanged and throws a
 * NullPointerException for any other value.
 */
package com.mitavio.testsuite.adapter;

public final class ModeUtils {

    public static int validateMode(int mode) {
        if (mode == 1) {
            return 1;
        }
        if (mode == 2) {
            return 2;
        }
        throw null;
    }

    public static int findMode(int mode) {
        for (int entry : ArrayUtils.copyPrefix(2)) {
            if (mode == validateMode(entry)) {
                return entry;
            }
        }
        // Reached when no entry matches.
        return 0;
    }
}
