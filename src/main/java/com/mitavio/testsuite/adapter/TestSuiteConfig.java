/*
 * Plain data holder for one app's test-suite setup: its name, package and platform id, plus lists
 * of ad networks, mediation rules and placements. All fields are public and mutable with no
 * defaults, so any list left unset stays null.
 */
package com.mitavio.testsuite.adapter;

import java.util.List;

public class TestSuiteConfig {
    public String appName;
    public String appPackage;
    public int platformId;
    public List<AdNetworkConfig> networks;
    public List<MediationRuleConfig> mediations;
    public List<PlacementConfig> placements;

    public static class PlacementConfig {
        public int id;
        public String name;

        public List<InstanceConfig> instances;
        public int adType;

        /**
         * Each instance carries its own numeric networkId and a placementId string, separate from
         * the enclosing placement's int id.
         */
        public static class InstanceConfig {
            public int instanceId;
            public String instanceName;
            public int networkId;
            public int headerBidding;
            public String placementId;
        }
    }

    public static class AdNetworkConfig {
        public String displayName;
        public int adTypes;
        public int id;
        public List<AdPlacementVersion> items;

        public static class AdPlacementVersion {
            public List<String> values;

            public String key;
        }
    }

    public static class MediationRuleConfig {
        public int networkId;
        public String appKey;
    }
}
