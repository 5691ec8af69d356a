/*
 * Returns a new StringBuilder already holding the prefix, ready for further appends.
 */
package com.mitavio.testsuite.adapter;

public final class StringBuilderFactory {

    public static StringBuilder startBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }
}
