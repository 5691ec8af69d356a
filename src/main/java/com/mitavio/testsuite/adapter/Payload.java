/*
 * A data holder for an app's configuration: app name, package, region and icon, ad unit entries,
 * placements, and integer platform, test network and test-group settings.
 */
package com.mitavio.testsuite.adapter;

import java.util.List;

public class Payload {
    public String appName;
    public String appPackage;

    public String region;

    public String icon;

    public List<ConfigEntry> adUnits;

    public List<Placement> placements;
    public int platform;
    public int testNetworkId;
    public int abTest;

    public static class ConfigEntry {
        public int type;
        public String name;
        public String value;

    }
}
