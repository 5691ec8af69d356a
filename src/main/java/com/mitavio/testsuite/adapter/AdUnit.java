package com.mitavio.testsuite.adapter;

import com.mitavio.sdk.banner.AdSize;

/**
 * One instance of a mediation placement as the config lists it: the network's unit id
 * (placementId), its instance and placement, and whether it bids in the header.
 */
public class AdUnit extends BaseModel {
    public int instanceId;
    // Id of the mediation placement this instance serves; the SDK's own network loads by it.
    public int omPlacementId;
    public String placementName;
    /**
     * Width and height are separate from bannerSize; setting one does not change the other.
     */
    public int width;
    public int height;
    public Object adnObject;
    public AdSize bannerSize;
    // 1 = header bidding: the instance gets a bid before it loads
    public int headerBidding;

    @Override
    public boolean needsBid() {
        // Any value other than 1, including 0 and 2, means the unit loads without a bid.
        return headerBidding == 1;
    }
}
