package com.mitavio.sdk.adn;

import com.mitavio.sdk.OmAds;

/**
 * Stand-in for the Mitavio ad SDK: its own ad network (id 19). It ships inside the SDK, so its
 * version is the SDK's; OmAdNetworkAdapter is its mediation adapter.
 */
public class OmAdNetwork {
    public static final int ID = 19;
    public static final String NAME = "Mitavio";

    public static String getSDKVersion() {
        return OmAds.getSDKVersion();
    }
}
