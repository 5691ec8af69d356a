/*
 * Loads and shows banner and native ads for AdDispatcher. Loading keeps one listener per network
 * and unit key in ModelStore's banner and native caches and rebinds it to each new request before
 * the adapter's init call. Showing expects model.adObject to already hold the loaded ad (a View
 * for banners, an AdnAdInfo for native), wraps it in a dialog and reports onShown right away.
 * Dismissing the dialog clears adObject and asks the adapter to destroy the ad.
 */
package com.mitavio.testsuite.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.mitavio.sdk.mediation.AdnAdInfo;
import com.mitavio.sdk.mediation.CustomAdsAdapter;

import java.util.Map;

/**
 * 广告展示助手
 */
public class AdShowHelper {

    /**
     * Set by showBanner and set back to null whenever a banner dialog is dismissed.
     */
    public static BannerAdDialog currentBannerDialog;

    /**
     * 加载 Banner
     */
    public static void loadBanner(Activity activity, CustomAdsAdapter adsAdapter, Map<String, Object> adParams,
                                  int networkId, String unitOrPlacementId, AdCallback adCallback, int requestId) {
        ModelStore store = ModelStore.SingletonHolder.INSTANCE;
        // The key joins network id and unit id with "_", e.g. network 19 and unit "1234" give
        // "19_1234". One handler per key is reused across loads.
        String key = networkId + "_" + unitOrPlacementId;
        BannerAdDataHandler banner;
        if (store.bannerCache.containsKey(key)) {
            banner = store.bannerCache.get(key);
        } else {
            banner = new BannerAdDataHandler();
            store.bannerCache.put(key, banner);
        }
        // Each load rebinds the cached handler to this call's activity, adapter, callback and
        // request id, and replaces its extras, before the adapter's init starts.
        banner.bind(activity, adsAdapter, unitOrPlacementId, adCallback, requestId);
        banner.extras = adParams;
        adsAdapter.initBannerAd(activity, adParams, banner);
    }

    /**
     * 加载 Native
     */
    public static void loadNative(Activity activity, CustomAdsAdapter adsAdapter, Map<String, Object> adParams,
                                  int networkId, String unitOrPlacementId, AdCallback adCallback, int requestId) {
        ModelStore store = ModelStore.SingletonHolder.INSTANCE;
        // Same networkId_unit key scheme as loadBanner, but in the separate native cache.
        String key = networkId + "_" + unitOrPlacementId;
        NativeAdListener listener;
        if (store.nativeCache.containsKey(key)) {
            listener = store.nativeCache.get(key);
        } else {
            listener = new NativeAdListener();
            store.nativeCache.put(key, listener);
        }
        listener.bind(activity, adsAdapter, unitOrPlacementId, adCallback, requestId);
        listener.extras = adParams;
        adsAdapter.initNativeAd(activity, adParams, listener);
    }

    /**
     * 展示 Native
     */
    public static void showNative(Activity activity, CustomAdsAdapter adsAdapter, BaseModel model, AdCallback adCallback, int requestId) {
        // 确保实例有效
        if (model.adObject instanceof AdnAdInfo) {
            AdnAdInfo adnAdInfo = (AdnAdInfo) model.adObject;
            // bindAd runs before show, and the dismiss listener is attached after show; onShown is
            // reported as soon as the dialog appears, not from an adapter event.
            NativeAdDialog nativeAdDialog = new NativeAdDialog(activity);
            nativeAdDialog.adsAdapter = adsAdapter;
            nativeAdDialog.adInfo = adnAdInfo;
            nativeAdDialog.model = model;
            nativeAdDialog.bindAd();
            nativeAdDialog.show();
            nativeAdDialog.setOnDismissListener(dialog -> onNativeDismissed(model, adsAdapter, adnAdInfo, dialog));
            if (adCallback != null) {
                adCallback.onShown(requestId);
            }
        } else {
            // Reached when adObject is null or not native, including after a dismissal has cleared
            // it.
            if (adCallback != null) {
                adCallback.onError(requestId, "", "Native Ad Show Failed");
            }
        }
    }

    /**
     * 展示 Banner
     */
    public static void showBanner(Activity activity, CustomAdsAdapter adsAdapter, BaseModel model, AdCallback adCallback, int requestId) {
        if (model.adObject instanceof View) {
            View view = (View) model.adObject;
            // 横幅广告弹窗
            BannerAdDialog banner = new BannerAdDialog(activity);
            banner.adView = view;
            // attachAdView runs before show so the dialog appears with the ad view already in
            // place.
            banner.attachAdView();
            banner.show();
            currentBannerDialog = banner;
            banner.setOnDismissListener(dialog -> onBannerDismissed(model, adsAdapter, dialog));
            if (adCallback != null) {
                adCallback.onShown(requestId);
            }
        } else {
            if (adCallback != null) {
                adCallback.onError(requestId, "", "Ad Show Failed");
            }
        }
    }

    /**
     * Banner 关闭后销毁广告
     */
    public static void onBannerDismissed(BaseModel bannerModel, CustomAdsAdapter adsAdapter, DialogInterface dialog) {
        // Clearing adObject sends a later showAd for this model to the error branch unless
        // adObject is set again; the adapter destroys the banner by model.placementId.
        currentBannerDialog = null;
        bannerModel.adObject = null;
        adsAdapter.destroyBannerAd(bannerModel.placementId);
    }

    /**
     * Native 关闭后销毁广告
     */
    public static void onNativeDismissed(BaseModel nativeModel, CustomAdsAdapter adsAdapter, AdnAdInfo adnAdInfo, DialogInterface dialog) {
        // As with banners, a repeat show after dismissal gets the native error until adObject is
        // set again.
        nativeModel.adObject = null;
        adsAdapter.destroyNativeAd(nativeModel.placementId, adnAdInfo);
    }
}
