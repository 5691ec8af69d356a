package com.mitavio.testsuite.adapter;

/**
 * List item carrying the app header (name, package, icon, platform); its type value lets the list
 * tell it apart from other item kinds.
 */
public class BidInfo implements AdInstance {
    public String appName;
    public String appPackage;
    public String icon;
    public int platform;

    @Override
    public int getType() {
        // Fixed view type for the app header row.
        return 1;
    }
}
