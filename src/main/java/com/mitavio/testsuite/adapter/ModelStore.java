package com.mitavio.testsuite.adapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide caches keyed by adapter id and class name joined with an underscore.
 */
public class ModelStore {
    public final Map<String, BannerAdDataHandler> adapterCache = new ConcurrentHashMap<>();
    public final Map<String, NativeAdListener> instanceCache = new ConcurrentHashMap<>();
    public final Map<String, SplashAdAdapter> adapterInfoCache = new ConcurrentHashMap<>();
    public final Map<String, InterstitialCallbackHandler> adDataCache = new ConcurrentHashMap<>();
    public final Map<String, RewardedVideoReporter> eventCache = new ConcurrentHashMap<>();

    /**
     * INSTANCE is created on first access to the holder class. The JVM runs that class
     * initialisation once.
     */
    public static class SingletonHolder {
        public static final ModelStore INSTANCE = new ModelStore();
    }


    /**
     * Returns the cached object for this key, creating and storing it on first request. Example:
     * id 14 and "Banner" use key "14_Banner".
     */
    public SplashAdAdapter getAdapterInfo(int adapterId, String clazz) {
        String key = adapterId + "_" + clazz;
        SplashAdAdapter adapterInfo;
        if(adapterInfoCache.containsKey(key)) {
            adapterInfo = adapterInfoCache.get(key);
        } else {
            adapterInfo = new SplashAdAdapter();
            adapterInfoCache.put(key, adapterInfo);
        }
        return adapterInfo;
    }

    /**
     * Same get-or-create rule as getAdapterInfo, for the ad data cache.
     */
    public InterstitialCallbackHandler getAdData(int adapterId, String clazz) {
        String key = adapterId + "_" + clazz;
        InterstitialCallbackHandler adData;
        if(adDataCache.containsKey(key)) {
            adData = adDataCache.get(key);
        } else {
            adData = new InterstitialCallbackHandler();
            adDataCache.put(key, adData);
        }
        return adData;
    }

    /**
     * Same get-or-create rule, for the event cache.
     */
    public RewardedVideoReporter getEventInfo(int adapterId, String clazz) {
        String key = adapterId + "_" + clazz;
        RewardedVideoReporter event;
        if(eventCache.containsKey(key)) {
            event = eventCache.get(key);
        } else {
            event = new RewardedVideoReporter();
            eventCache.put(key, event);
        }
        return event;
    }
}
