package com.mitavio.testsuite.adapter;

/**
 * How many of a test item's steps are done.
 */
public class Progress {
    /**
     * Counts the finished steps out of total; both start at zero.
     */
    public int current;
    public int total;
}
