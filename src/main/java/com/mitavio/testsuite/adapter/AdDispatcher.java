/*
 * Routes test-suite ad loads and shows to a mediation adapter chosen by network id, and reports
 * back through an AdCallback tagged with the request id. initAd checks the context and then takes
 * one of three paths: it initialises the SDK first, fetches a bid payload on a background
 * executor, or calls loadAd directly. loadAd builds the parameter map and hands it to the adapter
 * along with a listener from ModelStore or AdShowHelper. showAd later looks up the same stored
 * listeners, or the model's adObject, to display the ad. Load failures in this class are posted to
 * the main thread as onFailure, while show failures arrive as onError on the calling thread.
 */
package com.mitavio.testsuite.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.mitavio.sdk.InitConfiguration;
import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.mediation.CustomAdsAdapter;

import java.util.HashMap;
import java.util.Map;

public class AdDispatcher {

    /**
     * Bound to the main looper, so notifyFailed delivers onFailure on the UI thread whatever
     * thread the failure happened on.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 加载广告，网络为19时先初始化SDK
     *
     * @param context 广告加载时需要在Activity级别进行
     */
    public static void initAd(int requestId, Context context, int networkId, @NonNull BaseModel model,
                              AdCallback adCallback) {
        // Loading needs an Activity; any other context, or null, fails here before the model is
        // stamped, and the failure arrives later through the main-thread post.
        if (!(context instanceof Activity)) {
            SdkLog.error("Context is not Activity");
            notifyFailed(adCallback, requestId, "", "Context is not Activity");
            return;
        }
        // Stamped before branching, so all three load paths see the same request start time on the
        // model.
        model.timestamp = System.currentTimeMillis();
        Activity activity = (Activity) context;

        // Network 19 initializes the SDK first, and the init callback carries the request on from
        // there.
        if (networkId == 19) {
            // The preload list holds only NONE, logging is on, and the app key is read from the
            // TestSuiteSession singleton at this moment.
            OmAds.AD_TYPE[] types = new OmAds.AD_TYPE[1];
            types[0] = OmAds.AD_TYPE.NONE;
            InitConfiguration configuration = new InitConfiguration.Builder()
                    .logEnable(true)
                    .appKey(TestSuiteSession.getInstance().appKey)
                    .preloadAdTypes(types)
                    .build();
            OmAds.init(activity, configuration, new AdInitCallback(activity, model, adCallback, requestId));
        } else {
            // A header-bidding AdUnit gets its bid payload fetched on the executor first. Everything
            // else loads directly with an empty payload.
            if (model instanceof AdUnit && model.needsBid()) {
                BidPayloadTask bidTask = new BidPayloadTask(activity, (AdUnit) model, adCallback,
                        requestId, networkId);
                // initAd returns without waiting; the bid fetch runs on the shared ExecutorHolder
                // executor.
                ExecutorHolder.executor.execute(bidTask);
            } else {
                // An empty bid payload is used when the model is not an AdUnit or needs no bid.
                loadAd(activity, networkId, model, adCallback, requestId, "");
            }
        }
    }

    /**
     * 展示广告
     */
    public static void showAd(int requestId, Context context, int networkId, BaseModel model, AdCallback adCallback) {
        // Every failure path here calls onError directly on the caller's thread and skips a null
        // callback; the catch below turns any exception from the adapter into the same onError.
        try {
            if (!(context instanceof Activity)) {
                SdkLog.error("PlacementId: " + model.placementId + ", Context is not Activity");
                if (adCallback != null) {
                    adCallback.onError(requestId, "", "Context is not Activity");
                }
                return;
            }
            Activity activity = (Activity) context;
            // 查找媒体详情
            MediationDetail mediationDetail = TestSuiteNavigator.findMediationDetail(networkId);
            // An unknown network id has no MediationDetail, so nothing is shown.
            if (mediationDetail == null) {
                SdkLog.error("PlacementId: " + model.placementId + ", Ad Show Failed");
                if (adCallback != null) {
                    adCallback.onError(requestId, "", "Ad Show Failed");
                }
                return;
            }
            // 创建适配器
            CustomAdsAdapter customAdsAdapter = AdapterLoader.createAdapter(networkId, mediationDetail.adapterClassName);
            if (customAdsAdapter == null) {
                SdkLog.error("PlacementId: " + model.placementId + ", Ad Show Failed: Adapter is empty");
                if (adCallback != null) {
                    adCallback.onError(requestId, "", "Ad Show Failed: Adapter is empty");
                }
                return;
            }
            // Must match the id used as the store key at load time. For network 19 with an
            // AdUnit this is its omPlacementId, e.g. 1234 becomes "1234".
            String unitOrPlacementId = model.placementId;
            if (networkId == 19 && model instanceof AdUnit) {
                unitOrPlacementId = String.valueOf(((AdUnit) model).omPlacementId);
            }
            // Re-stamped with the show time, which overwrites the time set at load.
            model.timestamp = System.currentTimeMillis();
            // 根据广告格式展示广告
            switch (model.adType) {
                // Types 0 (banner) and 1 (native) show from model.adObject, while 2 (rewarded), 3
                // (interstitial) and 4 (splash) fetch the listener stored under networkId and the
                // id at load; any other value shows nothing and fires no callback.
                case 0:
                    AdShowHelper.showBanner(activity, customAdsAdapter, model, adCallback, requestId);
                    break;
                case 1:
                    AdShowHelper.showNative(activity, customAdsAdapter, model, adCallback, requestId);
                    break;
                case 2:
                    RewardedVideoReporter reward = ModelStore.SingletonHolder.INSTANCE.getRewardedVideoCallback(networkId, unitOrPlacementId);
                    // bind hands this call's activity, adapter, callback and request id to the
                    // stored listener before the adapter is asked to show, so show events are
                    // tagged with this request.
                    reward.bind(activity, customAdsAdapter, unitOrPlacementId, adCallback, requestId);
                    customAdsAdapter.showRewardedVideo(activity, unitOrPlacementId, reward);
                    break;
                case 4:
                    SplashAdAdapter splash = ModelStore.SingletonHolder.INSTANCE.getSplashCallback(networkId, unitOrPlacementId);
                    splash.bind(activity, customAdsAdapter, unitOrPlacementId, adCallback, requestId);
                    customAdsAdapter.showSplashAd(activity, unitOrPlacementId, null, splash);
                    break;
                case 3:
                    InterstitialCallbackHandler interstitial = ModelStore.SingletonHolder.INSTANCE.getInterstitialCallback(networkId, unitOrPlacementId);
                    interstitial.bind(activity, customAdsAdapter, unitOrPlacementId, adCallback, requestId);
                    customAdsAdapter.showInterstitialAd(activity, unitOrPlacementId, interstitial);
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            SdkLog.error("PlacementId: " + model.placementId + ", Ad Show Failed: " + e.toString());
            if (adCallback != null) {
                // getMessage may be null, unlike the toString used in the log line above.
                adCallback.onError(requestId, "", e.getMessage());
            }
        }
    }

    /**
     * 加载广告
     */
    public static void loadAd(Activity activity, int networkId, @NonNull BaseModel model,
                              AdCallback adCallback, int requestId, String bidPayload) {
        // Failures here, including exceptions from the adapter or the parameter builders, go
        // through notifyFailed, so onFailure arrives on the main thread.
        try {
            // 查找媒体详情
            MediationDetail mediationDetail = TestSuiteNavigator.findMediationDetail(networkId);
            if (mediationDetail == null) {
                SdkLog.error("PlacementId: " + model.placementId + ", Ad Load Failed");
                notifyFailed(adCallback, requestId, "", "Ad Load Failed");
                return;
            }

            // 创建适配器
            CustomAdsAdapter customAdsAdapter = AdapterLoader.createAdapter(networkId, mediationDetail.adapterClassName);
            // Stays empty when the model is neither AdUnit nor SuiteBase.
            Map<String, Object> adParams = new HashMap<>();
            // Only the AdUnit branch passes bidPayload on; SuiteBase parameters ignore it.
            if (model instanceof AdUnit) {
                // 构建广告位参数
                adParams = MapParamsBuilder.buildPlacementParams(mediationDetail, (AdUnit) model, bidPayload);
            } else if (model instanceof SuiteBase) {
                // 构建基础广告参数
                adParams = MapParamsBuilder.buildBaseParams(mediationDetail, (SuiteBase) model);
            }
            // 根据广告格式加载广告
            String unitId = String.valueOf(adParams.get("pid"));
            // unitId is String.valueOf the "pid" entry, e.g. 1234 gives "1234"; with no pid, as
            // when adParams stays empty, it is the text "null" and that becomes the store key.
            // Types 2, 3 and 4 take their listener from ModelStore, and types 0 and 1 take theirs
            // from AdShowHelper's caches, all keyed by networkId and unitId.
            switch (model.adType) {
                case 4:
                    SplashAdAdapter splash = ModelStore.SingletonHolder.INSTANCE.getSplashCallback(networkId, unitId);
                    // bind comes before the init call so events the adapter fires while loading
                    // carry this request's callback and id; extras keeps the load parameters on
                    // the shared listener.
                    splash.bind(activity, customAdsAdapter, unitId, adCallback, requestId);
                    splash.extras = adParams;
                    customAdsAdapter.initSplashAd(activity, adParams, splash);
                    break;
                case 0:
                    AdShowHelper.loadBanner(activity, customAdsAdapter, adParams, networkId, unitId, adCallback,
                            requestId);
                    break;
                case 3:
                    InterstitialCallbackHandler interstitial = ModelStore.SingletonHolder.INSTANCE.getInterstitialCallback(networkId, unitId);
                    interstitial.bind(activity, customAdsAdapter, unitId, adCallback, requestId);
                    interstitial.extras = adParams;
                    customAdsAdapter.initInterstitialAd(activity, adParams, interstitial);
                    break;
                case 2:
                    RewardedVideoReporter reward = ModelStore.SingletonHolder.INSTANCE.getRewardedVideoCallback(networkId, unitId);
                    reward.bind(activity, customAdsAdapter, unitId, adCallback, requestId);
                    reward.extras = adParams;
                    customAdsAdapter.initRewardedVideo(activity, adParams, reward);
                    break;
                case 1:
                    AdShowHelper.loadNative(activity, customAdsAdapter, adParams, networkId, unitId, adCallback,
                            requestId);
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            SdkLog.error("PlacementId: " + model.placementId + ", Ad Load Failed: " + e.toString());
            notifyFailed(adCallback, requestId, "", e.toString());
        }
    }

    /**
     * 通知加载广告失败的回调
     */
    public static void notifyFailed(AdCallback adCallback, int requestId, String errorCode, String message) {
        // Posted even when already on the main thread, so the failure is delivered after the
        // current call returns; the null check runs inside the post.
        mainHandler.post(() -> {
            if (adCallback != null) {
                adCallback.onFailure(requestId, errorCode, message);
            }
        });
    }
}
