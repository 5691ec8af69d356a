package com.mitavio.sdk.core;

import com.mitavio.sdk.adn.OmAdNetwork;
import com.mitavio.sdk.utils.model.BaseInstance;

/**
 * Stand-in for the Mitavio ad SDK: instance helpers; names an instance's ad network. The SDK's
 * own network is the only one the stand-in carries, so others are named by their id.
 */
public class InsManager {

    public static String getNetworkName(BaseInstance ins) {
        return ins.networkId == OmAdNetwork.ID ? OmAdNetwork.NAME : "AdNetwork " + ins.networkId;
    }
}
