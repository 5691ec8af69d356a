package com.mitavio.testsuite.adapter;

import java.util.List;

/**
 * Plain field holder with no defaults. A list that was never set stays null and an unset int stays
 * zero, so readers check the lists before iterating.
 */
public class TestSuiteConfig {
    public String appName;
    public String appPackage;
    public int platformId;
    public List<AdNetworkConfig> networks;
    public List<MediationRuleConfig> platforms;
    public List<PlacementConfig> groups;

    public static class PlacementConfig {
        public int networkId;
        public String networkName;

        public List<InstanceConfig> instances;
        public int networkStatus;

        public static class InstanceConfig {
            public int instanceId;
            public String instanceName;
            public int instanceStatus;
            public int priority;
            public String placementId;
        }
    }

    public static class AdNetworkConfig {
        public String groupName;
        public int groupType;
        public int groupId;
        public List<AdPlacementVersion> items;

        public static class AdPlacementVersion {
            public List<String> values;

            public String key;
        }
    }

    public static class MediationRuleConfig {
        public int platformId;
        public String platformName;
    }
}
