package com.mitavio.testsuite.adapter;

/**
 * An item of a typed list; getType gives its view type.
 */
public interface AdInstance {

    int getType();
}
