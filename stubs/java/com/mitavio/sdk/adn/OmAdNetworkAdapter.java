package com.mitavio.sdk.adn;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.bid.BidResponse;
import com.mitavio.sdk.inspector.InspectorManager;
import com.mitavio.sdk.inspector.logs.InstanceLog;
import com.mitavio.sdk.mediation.AdapterError;
import com.mitavio.sdk.mediation.AdnAdInfo;
import com.mitavio.sdk.mediation.BannerAdCallback;
import com.mitavio.sdk.mediation.BidCallback;
import com.mitavio.sdk.mediation.CustomAdsAdapter;
import com.mitavio.sdk.mediation.InterstitialAdCallback;
import com.mitavio.sdk.mediation.NativeAdCallback;
import com.mitavio.sdk.mediation.RewardedVideoCallback;
import com.mitavio.sdk.mediation.SplashAdCallback;
import com.mitavio.sdk.nativead.NativeAdView;
import com.mitavio.sdk.utils.model.BaseInstance;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Stand-in for the Mitavio ad SDK: the adapter of its own ad network (id 19), found by mediation
 * as OmAdNetwork's class name + "Adapter". It inits, loads and shows banner, native, rewarded
 * video, interstitial and splash ads without rendering or network traffic, reporting every
 * outcome on the main thread:
 * - init succeeds once the SDK is initialised (OmAds.init), else fails with code "101";
 * - a load fills unless the ad unit id it is asked for contains "nofill" (any case), or the instance
 * id it is asked for is a number ending in 0 (network 19 loads its instances by numeric ids): code "201";
 * - a load with a bid payload ("pay_load", JSON with "token" and "unit") needs a token this
 * adapter handed out, each good for one load (else code "202"), and loads the payload's unit;
 * - a show without a loaded ad for that unit id fails with code "301".
 * Each load is written to the Ad Inspector as a waterfall of one instance in its placement's log;
 * a filled ad enters the placement's inventory and leaves it when shown or destroyed.
 */
public class OmAdNetworkAdapter extends CustomAdsAdapter {
    public static final String VERSION_NAME = "2.1.0.0";

    private static final int BANNER = 0;
    private static final int NATIVE = 1;
    private static final int REWARDED_VIDEO = 2;
    private static final int INTERSTITIAL = 3;
    private static final int SPLASH = 4;
    private static final long SPLASH_MILLIS = 5000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    // Tokens are handed out on bid threads and spent on the main thread.
    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<>());
    // Loaded ads by format and ad unit id; used on the main thread only.
    private final Map<String, Ad> ads = new HashMap<>();

    /**
     * A filled ad: the placement and instance it was logged under, and what the format hands over.
     */
    private static class Ad {
        final String placementId;
        final BaseInstance instance;
        View view;
        AdnAdInfo info;
        NativeAdCallback nativeCallback;

        Ad(String placementId, BaseInstance instance) {
            this.placementId = placementId;
            this.instance = instance;
        }
    }

    /**
     * Tokens are signed by the SDK, so there is none before init; mediation then bids
     * client-side through getBidResponse.
     */
    @Override
    public String getBiddingToken(Activity activity) {
        return OmAds.isInit() ? newToken() : null;
    }

    @Override
    public void getBidResponse(Activity activity, Map<String, Object> params, BidCallback callback) {
        String unit = string(params, "placement_id", "");
        MAIN.post(() -> {
            if (!OmAds.isInit()) {
                callback.onBidFailed("Mitavio SDK is not initialized");
            } else if (!fills(unit, "")) {
                callback.onBidFailed("No bid for " + unit);
            } else {
                callback.onBidSuccess(new BidResponse(payload(unit, newToken())));
            }
        });
    }

    @Override
    public void initBannerAd(Activity activity, Map<String, Object> params, BannerAdCallback callback) {
        init(callback::onBannerAdInitSuccess, callback::onBannerAdInitFailed);
    }

    @Override
    public void loadBannerAd(Activity activity, String adUnitId, Map<String, Object> params, BannerAdCallback callback) {
        load(BANNER, adUnitId, params, ad -> {
            ad.view = adView(activity, "Mitavio test banner\n" + adUnitId);
            ad.view.setOnClickListener(v -> callback.onBannerAdAdClicked());
            // The banner is seen, and leaves the inventory, when the host puts it on screen.
            ad.view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    InspectorManager.getInstance().takeFromInventory(ad.placementId, ad.instance);
                    callback.onBannerAdImpression();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            callback.onBannerAdLoadSuccess(ad.view);
        }, callback::onBannerAdLoadFailed);
    }

    @Override
    public void destroyBannerAd(String adUnitId) {
        Ad ad = ads.remove(key(BANNER, adUnitId));
        if (ad != null) {
            InspectorManager.getInstance().takeFromInventory(ad.placementId, ad.instance);
        }
    }

    @Override
    public void initNativeAd(Activity activity, Map<String, Object> params, NativeAdCallback callback) {
        init(callback::onNativeAdInitSuccess, callback::onNativeAdInitFailed);
    }

    @Override
    public void loadNativeAd(Activity activity, String adUnitId, Map<String, Object> params, NativeAdCallback callback) {
        load(NATIVE, adUnitId, params, ad -> {
            ad.info = new AdnAdInfo("Mitavio test ad", "Native test ad for unit " + adUnitId, "Open", null);
            ad.nativeCallback = callback;
            callback.onNativeAdLoadSuccess(ad.info);
        }, callback::onNativeAdLoadFailed);
    }

    /**
     * Looked up by the ad itself, since the host may key it by another id than the load's.
     */
    @Override
    public void registerNativeAdView(String adUnitId, NativeAdView adView, AdnAdInfo info, NativeAdCallback callback) {
        Ad ad = null;
        for (Ad each : ads.values()) {
            if (each.info == info) {
                ad = each;
            }
        }
        if (ad == null) {
            return;
        }
        NativeAdCallback target = callback != null ? callback : ad.nativeCallback;
        for (View view : adView.getAssetViews()) {
            if (view != null) {
                view.setOnClickListener(v -> target.onNativeAdAdClicked());
            }
        }
        InspectorManager.getInstance().takeFromInventory(ad.placementId, ad.instance);
        MAIN.post(target::onNativeAdImpression);
    }

    @Override
    public void destroyNativeAd(String adUnitId, AdnAdInfo info) {
        InspectorManager inspector = InspectorManager.getInstance();
        ads.values().removeIf(ad -> {
            if (ad.info != info) {
                return false;
            }
            inspector.takeFromInventory(ad.placementId, ad.instance);
            return true;
        });
    }

    @Override
    public void initRewardedVideo(Activity activity, Map<String, Object> params, RewardedVideoCallback callback) {
        init(callback::onRewardedVideoInitSuccess, callback::onRewardedVideoInitFailed);
    }

    @Override
    public void loadRewardedVideo(Activity activity, String adUnitId, Map<String, Object> params, RewardedVideoCallback callback) {
        load(REWARDED_VIDEO, adUnitId, params, ad -> callback.onRewardedVideoLoadSuccess(),
                callback::onRewardedVideoLoadFailed);
    }

    /**
     * Nothing plays: the video is reported shown, watched to the end, rewarded and closed.
     */
    @Override
    public void showRewardedVideo(Activity activity, String adUnitId, RewardedVideoCallback callback) {
        show(REWARDED_VIDEO, adUnitId, ad -> {
            callback.onRewardedVideoAdShowSuccess();
            callback.onRewardedVideoAdStarted();
            callback.onRewardedVideoAdEnded();
            callback.onRewardedVideoAdRewarded();
            callback.onRewardedVideoAdClosed();
        }, callback::onRewardedVideoAdShowFailed);
    }

    @Override
    public void initInterstitialAd(Activity activity, Map<String, Object> params, InterstitialAdCallback callback) {
        init(callback::onInterstitialAdInitSuccess, callback::onInterstitialAdInitFailed);
    }

    @Override
    public void loadInterstitialAd(Activity activity, String adUnitId, Map<String, Object> params, InterstitialAdCallback callback) {
        load(INTERSTITIAL, adUnitId, params, ad -> callback.onInterstitialAdLoadSuccess(),
                callback::onInterstitialAdLoadFailed);
    }

    @Override
    public void showInterstitialAd(Activity activity, String adUnitId, InterstitialAdCallback callback) {
        show(INTERSTITIAL, adUnitId, ad -> {
            callback.onInterstitialAdShowSuccess();
            callback.onInterstitialAdClosed();
        }, callback::onInterstitialAdShowFailed);
    }

    @Override
    public void initSplashAd(Activity activity, Map<String, Object> params, SplashAdCallback callback) {
        init(callback::onSplashAdInitSuccess, callback::onSplashAdInitFailed);
    }

    /**
     * The loaded splash ad object is its view.
     */
    @Override
    public void loadSplashAd(Activity activity, String adUnitId, Map<String, Object> params, SplashAdCallback callback) {
        load(SPLASH, adUnitId, params, ad -> {
            ad.view = adView(activity, "Mitavio test splash\n" + adUnitId);
            callback.onSplashAdLoadSuccess(ad.view);
        }, callback::onSplashAdLoadFailed);
    }

    /**
     * The splash counts down for SPLASH_MILLIS, ticking each second, then is dismissed.
     */
    @Override
    public void showSplashAd(Activity activity, String adUnitId, ViewGroup container, SplashAdCallback callback) {
        show(SPLASH, adUnitId, ad -> {
            if (container != null) {
                container.addView(ad.view);
            }
            callback.onSplashAdShowSuccess();
            for (long left = SPLASH_MILLIS; left > 0; left -= 1000) {
                long millisUntilFinished = left;
                MAIN.postDelayed(() -> callback.onSplashAdTick(millisUntilFinished), SPLASH_MILLIS - left);
            }
            MAIN.postDelayed(() -> {
                if (container != null) {
                    container.removeView(ad.view);
                }
                callback.onSplashAdDismissed();
            }, SPLASH_MILLIS);
        }, callback::onSplashAdShowFailed);
    }

    private void init(Runnable success, Consumer<AdapterError> failed) {
        MAIN.post(() -> {
            if (OmAds.isInit()) {
                success.run();
            } else {
                failed.accept(new AdapterError("101", "Mitavio SDK is not initialized"));
            }
        });
    }

    /**
     * Decides the fill, logs the load for the placement ("PlacementId", else the unit id) and its
     * instance ("InstanceId", else the unit id), then hands a filled ad to the format's part.
     */
    private void load(int format, String adUnitId, Map<String, Object> params, Consumer<Ad> filled,
                      Consumer<AdapterError> failed) {
        long start = System.currentTimeMillis();
        String payload = string(params, "pay_load", "");
        String placementId = string(params, "PlacementId", adUnitId);
        String instanceId = string(params, "InstanceId", adUnitId);
        MAIN.post(() -> {
            String unit = adUnitId;
            double price = 0;
            AdapterError error = null;
            if (!payload.isEmpty()) {
                JSONObject adm = parse(payload);
                if (adm == null || !tokens.remove(adm.optString("token"))) {
                    error = new AdapterError("202", "Payload is not from a bid of this network");
                } else {
                    unit = adm.optString("unit", adUnitId);
                    price = adm.optDouble("price", 0);
                }
            }
            if (error == null && !fills(unit, instanceId)) {
                error = new AdapterError("201", "No Fill");
            }
            boolean bid = !payload.isEmpty();
            BaseInstance instance = new BaseInstance(instanceId, instanceId, OmAdNetwork.ID, bid ? 1 : 0, start, price);
            int event = bid ? (error == null ? InstanceLog.EVENT_PAYLOAD_SUCCESS : InstanceLog.EVENT_PAYLOAD_FAILED)
                    : (error == null ? InstanceLog.EVENT_FILL : InstanceLog.EVENT_NO_FILL);
            List<InstanceLog> loads = new ArrayList<>();
            loads.add(new InstanceLog(event, start, instance, error == null ? null : error.getMessage()));
            InspectorManager inspector = InspectorManager.getInstance();
            inspector.addWaterfall(placementId, start, loads);
            if (error != null) {
                failed.accept(error);
                return;
            }
            Ad ad = new Ad(placementId, instance);
            Ad replaced = ads.put(key(format, adUnitId), ad);
            if (replaced != null) {
                inspector.takeFromInventory(replaced.placementId, replaced.instance);
            }
            inspector.addToInventory(placementId, instance);
            filled.accept(ad);
        });
    }

    /**
     * A loaded ad is shown once: it leaves the inventory before the format reports.
     */
    private void show(int format, String adUnitId, Consumer<Ad> shown, Consumer<AdapterError> failed) {
        MAIN.post(() -> {
            Ad ad = ads.remove(key(format, adUnitId));
            if (ad == null) {
                failed.accept(new AdapterError("301", "No ad loaded for " + adUnitId));
                return;
            }
            InspectorManager.getInstance().takeFromInventory(ad.placementId, ad.instance);
            shown.accept(ad);
        });
    }

    private static boolean fills(String unit, String instanceId) {
        return (unit == null || !unit.toLowerCase(Locale.ROOT).contains("nofill"))
                && !instanceId.matches("\\d*0");
    }

    private String newToken() {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return token;
    }

    private static String payload(String unit, String token) {
        try {
            return new JSONObject().put("unit", unit).put("token", token).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private static String key(int format, String adUnitId) {
        return format + "_" + adUnitId;
    }

    private static String string(Map<String, Object> params, String key, String fallback) {
        Object value = params == null ? null : params.get(key);
        return value == null || value.toString().isEmpty() ? fallback : value.toString();
    }

    /**
     * A plain labelled box standing in for the ad's creative.
     */
    private static TextView adView(Context context, String label) {
        TextView view = new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        view.setText(label);
        view.setGravity(Gravity.CENTER);
        view.setMinWidth((int) (320 * density));
        view.setMinHeight((int) (50 * density));
        view.setBackgroundColor(0xFFEFF0F1);
        return view;
    }
}
