package com.mitavio.testsuite.adapter;

/**
 * CharSequence Filter
 */
public interface CharSequenceFilter {

    /**
     * Check if CharSequence matches requirements
     * @param seq CharSequence to be check
     * @return Matched result
     */
    boolean matches(CharSequence seq);
}
