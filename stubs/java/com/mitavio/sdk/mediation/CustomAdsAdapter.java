package com.mitavio.sdk.mediation;

import android.app.Activity;
import android.view.ViewGroup;

import com.mitavio.sdk.nativead.NativeAdView;

import java.util.Map;

/**
 * Stand-in for the Mitavio ad SDK: the base class of every ad network adapter. Mediation inits,
 * loads and shows each format through it (params as the SDK builds them, e.g. AppKey, pid,
 * PlacementId, InstanceId, pay_load), and gets a bidding token or a client-side bid from it.
 * Adapters report through the format's callback. Concrete adapters need a no-arg constructor.
 */
public abstract class CustomAdsAdapter {

    /**
     * A token for a server-side bid, or null/empty when the network bids client-side
     * (getBidResponse).
     */
    public abstract String getBiddingToken(Activity activity);

    public abstract void getBidResponse(Activity activity, Map<String, Object> params, BidCallback callback);

    public abstract void initBannerAd(Activity activity, Map<String, Object> params, BannerAdCallback callback);

    public abstract void loadBannerAd(Activity activity, String adUnitId, Map<String, Object> params, BannerAdCallback callback);

    public abstract void destroyBannerAd(String adUnitId);

    public abstract void initNativeAd(Activity activity, Map<String, Object> params, NativeAdCallback callback);

    public abstract void loadNativeAd(Activity activity, String adUnitId, Map<String, Object> params, NativeAdCallback callback);

    /**
     * Hands the network the views the host put the ad's assets in; a null callback means the load's.
     */
    public abstract void registerNativeAdView(String adUnitId, NativeAdView adView, AdnAdInfo info, NativeAdCallback callback);

    public abstract void destroyNativeAd(String adUnitId, AdnAdInfo info);

    public abstract void initRewardedVideo(Activity activity, Map<String, Object> params, RewardedVideoCallback callback);

    public abstract void loadRewardedVideo(Activity activity, String adUnitId, Map<String, Object> params, RewardedVideoCallback callback);

    public abstract void showRewardedVideo(Activity activity, String adUnitId, RewardedVideoCallback callback);

    public abstract void initInterstitialAd(Activity activity, Map<String, Object> params, InterstitialAdCallback callback);

    public abstract void loadInterstitialAd(Activity activity, String adUnitId, Map<String, Object> params, InterstitialAdCallback callback);

    public abstract void showInterstitialAd(Activity activity, String adUnitId, InterstitialAdCallback callback);

    public abstract void initSplashAd(Activity activity, Map<String, Object> params, SplashAdCallback callback);

    public abstract void loadSplashAd(Activity activity, String adUnitId, Map<String, Object> params, SplashAdCallback callback);

    /**
     * Shows the loaded splash in the container, or on its own when the container is null.
     */
    public abstract void showSplashAd(Activity activity, String adUnitId, ViewGroup container, SplashAdCallback callback);
}
