/*
 * Joins two strings with +, so a null argument appears as the text "null".
 */
package com.mitavio.testsuite.adapter;

public final class StringConcat {
    public static String concat(String a, String b) {
        return a + b;
    }
}
