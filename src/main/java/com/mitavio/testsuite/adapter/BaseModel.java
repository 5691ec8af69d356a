package com.mitavio.testsuite.adapter;

/**
 * One ad item the suite can test (a test id or an ad unit): what to load, and where its load and
 * show results stand.
 */
public class BaseModel {
    // The id the network loads the ad with; load and show key their listeners by it.
    public String placementId;
    public String name;
    // 0 banner, 1 native, 2 rewarded video, 3 interstitial, 4 splash
    public int adType;
    // Id of the ad network (mediation) that loads this item; AdDispatcher routes by it.
    public int mediationId;
    public long timestamp;
    // The loaded ad: a View for banners, an AdnAdInfo for native ads, whatever a splash
    // adapter hands back, null for fullscreen ads.
    public Object adObject;
    // Loaded and not yet shown, so the row offers "show".
    public boolean ready;
    /**
     * New items start as WAITING, with no progress and no error.
     */
    public ItemStatus status = ItemStatus.WAITING;
    public Progress progress;
    // The last failure: its error code and message.
    public AdapterInfo error;

    /**
     * True when the item must get a bid before it loads; only header-bidding ad units do.
     */
    public boolean needsBid() {
        return false;
    }

    /**
     * A success clears any earlier failure, so the row stops showing it.
     */
    public void setResult(Object data) {
        adObject = data;
        ready = true;
        status = ItemStatus.SUCCESS;
        error = null;
    }

    /**
     * A load failed (or its bid or SDK init did).
     */
    public void setFailure(String code, String message) {
        // The loaded ad is dropped, but progress from an earlier show is kept.
        adObject = null;
        ready = false;
        status = ItemStatus.FAILED;
        error = errorOf(code, message);
    }

    /**
     * A show failed: the loaded ad is spent, the load result stays.
     */
    public void setError(String code, String message) {
        // Status and adObject stay as they are, so the item still reads as a successful load.
        ready = false;
        error = errorOf(code, message);
    }

    /**
     * The loaded ad was shown, which completes the item's test (DetailItemAdapter.onShown marks
     * a test id the same way).
     */
    public void markShown() {
        ready = false;
        // A new Progress replaces any earlier one; 1 of 1 marks the test complete.
        progress = new Progress();
        progress.current = 1;
        progress.total = 1;
    }

    /**
     * Code and message are stored as given, including null.
     */
    public static AdapterInfo errorOf(String code, String message) {
        AdapterInfo info = new AdapterInfo();
        info.code = code;
        info.message = message;
        return info;
    }
}
