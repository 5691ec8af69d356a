package com.mitavio.testsuite.adapter;

/**
 * An instance of an inspector placement (pls[].ins[]): its name and whether it bids in the
 * header (1) or sits in the waterfall.
 */
public class InstanceInfo {
    public String name;
    /**
     * A plain int, not a boolean: 1 means the instance bids in the header.
     */
    public int headerBidding;
}
