package com.mitavio.sdk.utils.model;

/**
 * Stand-in for the Mitavio ad SDK: one mediation instance as loaded: its id and name, its ad
 * network, whether it bids in the header (hb 1), when its load started and the revenue it brings.
 */
public class BaseInstance {
    public final String id;
    public final int networkId;
    private final String name;
    private final int hb;
    private final long loadStart;
    private final double revenue;

    public BaseInstance(String id, String name, int networkId, int hb, long loadStart, double revenue) {
        this.id = id;
        this.name = name;
        this.networkId = networkId;
        this.hb = hb;
        this.loadStart = loadStart;
        this.revenue = revenue;
    }

    public String getName() {
        return name;
    }

    public int getHb() {
        return hb;
    }

    public boolean isBid() {
        return hb == 1;
    }

    public long getLoadStart() {
        return loadStart;
    }

    public double getRevenue() {
        return revenue;
    }
}
