/*
 * Small integer helpers. A zero argument to isMatch or minusOne makes them throw
 * NullPointerException through throw null. copyPrefix(3) returns {1, 2, 3}, and any length above 8
 * fails.
 */
package com.mitavio.testsuite.adapter;

public final class ArrayUtils {

    public static final int[] sequence = {1, 2, 3, 4, 5, 6, 7, 8};

    public static int[] copyPrefix(int length) {
        int[] prefix = new int[length];
        System.arraycopy(sequence, 0, prefix, 0, length);
        return prefix;
    }

    public static boolean isMatch(int a, int b) {
        if (a != 0) {
            return a == b;
        }
        throw null;
    }

    public static int minusOne(int source) {
        if (source != 0) {
            return source - 1;
        }
        throw null;
    }
}
