/*
 * Holds Empty, a nested static class with no members.
 */
package com.mitavio.testsuite.adapter;

public class Placeholders {
    public static class Empty {

    }
}
