/*
 * Declares a single method that supplies an int value.
 */
package com.mitavio.testsuite.adapter;

public interface ValueProvider {
    int getValue();
}
