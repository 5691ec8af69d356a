package com.mitavio.testsuite.adapter;

/**
 * Single-method interface; accept receives another ResolveNodeAccepter.
 */
public interface ResolveNodeAccepter {
    void accept(ResolveNodeAccepter callback);
}
