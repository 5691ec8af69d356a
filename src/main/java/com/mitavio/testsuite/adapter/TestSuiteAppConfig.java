/*
 * Plain data holder for a test suite app config: groups keyed by int, each group holding its
 * networks and rules, and each network holding its items.
 */
package com.mitavio.testsuite.adapter;

import java.util.List;
import java.util.Map;

/**
 * TestSuite Config
 */
public class TestSuiteAppConfig {
    public String url;
    public String appId;
    public String icon;
    public String appName;
    public Map<Integer, ConfigGroup> groups;

    public static class ConfigGroup {
        public int id;
        public String label;
        public String name;
        public String note;

        public List<ConfigNetwork> networks;
        public List<ConfigRule> rules;

        public static class ConfigNetwork {
            public int networkId;
            public int sort;
            public List<ConfigNetworkItem> items;

            public static class ConfigNetworkItem {
                public int id;
                /**
                 * An item that is never assigned still returns an empty string, not null.
                 */
                public String value = "";
            }
        }

        public static class ConfigRule {
            public int id;
            public String extra;
            public int type;
            public String key;
            public String value;
            public int startIndex;
            public int endIndex;
            public long updateTime;
            public int minVersion;
        }
    }
}
