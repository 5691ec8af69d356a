package com.mitavio.testsuite.adapter;

import java.util.List;
import java.util.Map;

/**
 * TestSuite Config Placements
 */
public class Placement implements AdInstance {

    public int id;
    public int type;
    public String name;
    public int cacheSize;
    public int placementType;

    /**
     * Starts at 2, the home row view type, and is what getType returns. parseInitInfo never sets it.
     */
    public int viewType = 2;
    public List<InstanceInfo> instances;

    public Map<Integer, Integer> rules;

    @Override
    public int getType() {
        return viewType;
    }
}
