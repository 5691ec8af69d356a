package com.mitavio.testsuite.adapter;

import java.util.List;

/**
 * Fields have no initialisers, so the lists stay null until they are assigned.
 */
public class Payload {
    public String sdkVersion;
    public String appKey;

    public String userAgent;

    public String region;

    public List<ConfigEntry> adUnits;

    public List<Placement> placements;
    public int timeout;
    public int retryCount;
    public int maxRetries;

    public static class ConfigEntry {
        public int type;
        public String name;
        public String value;

    }
}
