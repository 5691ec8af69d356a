package com.mitavio.testsuite.adapter;

import java.util.Set;

/**
 * The placement ad types the test-suite config keeps; TestSuiteInitializer fills it with 0 to 4 on
 * first use.
 */
public final class PlacementTypeFilter {
    /**
     * Stays null until first filled, so a read before then gets null.
     */
    public static Set<Integer> allowedTypes;
}
