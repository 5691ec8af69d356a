package com.mitavio.testsuite.adapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide caches keyed by network id and placement id joined with an underscore.
 */
public class ModelStore {
    public final Map<String, BannerAdDataHandler> bannerCache = new ConcurrentHashMap<>();
    public final Map<String, NativeAdListener> nativeCache = new ConcurrentHashMap<>();
    public final Map<String, SplashAdAdapter> splashCache = new ConcurrentHashMap<>();
    public final Map<String, InterstitialCallbackHandler> interstitialCache = new ConcurrentHashMap<>();
    public final Map<String, RewardedVideoReporter> rewardedVideoCache = new ConcurrentHashMap<>();

    /**
     * INSTANCE is created on first access to the holder class. The JVM runs that class
     * initialisation once.
     */
    public static class SingletonHolder {
        public static final ModelStore INSTANCE = new ModelStore();
    }


    /**
     * Returns the cached object for this key, creating and storing it on first request. Example:
     * id 14 and "1234" use key "14_1234".
     */
    public SplashAdAdapter getSplashCallback(int networkId, String placementId) {
        String key = networkId + "_" + placementId;
        SplashAdAdapter splash;
        if(splashCache.containsKey(key)) {
            splash = splashCache.get(key);
        } else {
            splash = new SplashAdAdapter();
            splashCache.put(key, splash);
        }
        return splash;
    }

    /**
     * Same get-or-create rule as getSplashCallback, for the interstitial cache.
     */
    public InterstitialCallbackHandler getInterstitialCallback(int networkId, String placementId) {
        String key = networkId + "_" + placementId;
        InterstitialCallbackHandler interstitial;
        if(interstitialCache.containsKey(key)) {
            interstitial = interstitialCache.get(key);
        } else {
            interstitial = new InterstitialCallbackHandler();
            interstitialCache.put(key, interstitial);
        }
        return interstitial;
    }

    /**
     * Same get-or-create rule, for the rewarded video cache.
     */
    public RewardedVideoReporter getRewardedVideoCallback(int networkId, String placementId) {
        String key = networkId + "_" + placementId;
        RewardedVideoReporter rewardedVideo;
        if(rewardedVideoCache.containsKey(key)) {
            rewardedVideo = rewardedVideoCache.get(key);
        } else {
            rewardedVideo = new RewardedVideoReporter();
            rewardedVideoCache.put(key, rewardedVideo);
        }
        return rewardedVideo;
    }
}
