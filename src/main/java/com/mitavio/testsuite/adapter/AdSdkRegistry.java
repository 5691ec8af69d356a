/*
 * Maps integer ad network ids to reflection lookups and to drawable icons, both filled once in the
 * static initializer with the same keys. It also reads an SDK's version at runtime by loading its
 * class and calling a chain of no-argument public methods. Callers fetch an SdkInfo from SDK_INFO
 * by id and pass it to readVersion, and look up SDK_ICONS by the same id for display.
 */
package com.mitavio.testsuite.adapter;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.mitavio.testsuite.R;

public class AdSdkRegistry {
    /**
     * Keyed by network id; SparseArray.get returns null for an id that was never put, so callers
     * must check the result before passing it to readVersion.
     */
    public final static SparseArray<SdkInfo>  SDK_INFO = new SparseArray<>();
    /**
     * Uses the same ids as SDK_INFO; SparseIntArray.get returns 0 for an absent id, and 0 is never
     * a valid drawable resource.
     */
    public final static SparseIntArray SDK_ICONS = new SparseIntArray();

    static {
        SDK_INFO.put(1,new SdkInfo( "com.adtbid.sdk.AdTimingAds","",new String[]{"getSDKVersion"}));
        SDK_INFO.put(2,new SdkInfo("com.google.android.gms.ads.MobileAds","",new String[]{"getVersion"}));
        SDK_INFO.put(3,new SdkInfo("com.facebook.ads.BuildConfig","VERSION_NAME",null));
        SDK_INFO.put(4,new SdkInfo("com.unity3d.ads.UnityAds","",new String[]{"getVersion"}));
        SDK_INFO.put(5,new SdkInfo("com.vungle.warren.BuildConfig","VERSION_NAME",null));
        SDK_INFO.put(6,new SdkInfo("com.qq.e.comm.managers.status.SDKStatus","",new String[]{"getSDKVersion"}));
        SDK_INFO.put(7,new SdkInfo("com.adcolony.sdk.AdColony","",new String[]{"getSDKVersion"}));
        SDK_INFO.put(8,new SdkInfo("com.applovin.sdk.AppLovinSdk","VERSION",null));
        SDK_INFO.put(11,new SdkInfo("com.tapjoy.Tapjoy","",new String[]{"getVersion"}));
        SDK_INFO.put(12,new SdkInfo("com.chartboost.sdk.Chartboost","",new String[]{"getSDKVersion"}));
        SDK_INFO.put(13,new SdkInfo("com.bytedance.sdk.openadsdk.TTAdSdk","",new String[]{"getAdManager","getSDKVersion"}));
        SDK_INFO.put(14,new SdkInfo("com.mbridge.msdk.out.MBConfiguration","SDK_VERSION",null));
        SDK_INFO.put(15,new SdkInfo("com.ironsource.mediationsdk.utils.IronSourceUtils","",new String[]{"getSDKVersion"}));
        SDK_INFO.put(17,new SdkInfo("com.chartboost.heliumsdk.HeliumSdk","",new String[]{"getVersion"}));
        SDK_INFO.put(19,new SdkInfo("com.mitavio.sdk.adn.OmAdNetwork","",new String[]{"getSDKVersion"}));
        SDK_INFO.put(23,new SdkInfo("net.pubnative.lite.sdk.HyBid","",new String[]{"getHyBidVersion"}));
        SDK_INFO.put(24,new SdkInfo("admost.sdk.BuildConfig","VERSION_NAME",null));

        SDK_ICONS.put(1, R.drawable.adts_adn_adtiming);
        SDK_ICONS.put(2, R.drawable.adts_adn_admob);
        SDK_ICONS.put(3, R.drawable.adts_adn_facebook);
        SDK_ICONS.put(4, R.drawable.adts_adn_unityads);
        SDK_ICONS.put(5, R.drawable.adts_adn_vungle);
        SDK_ICONS.put(6, R.drawable.adts_adn_tencent);
        SDK_ICONS.put(7, R.drawable.adts_adn_adcolony);
        SDK_ICONS.put(8, R.drawable.adts_adn_applovin);
        SDK_ICONS.put(11, R.drawable.adts_adn_tapjoy);
        SDK_ICONS.put(12, R.drawable.adts_adn_chartboost);
        SDK_ICONS.put(13, R.drawable.adts_adn_pangle);
        SDK_ICONS.put(14, R.drawable.adts_adn_mintegral);
        SDK_ICONS.put(15, R.drawable.adts_adn_ironsource);
        SDK_ICONS.put(17, R.drawable.adts_ad_helium);
        SDK_ICONS.put(19, R.drawable.adts_adn_crosspromote);
        SDK_ICONS.put(23, R.drawable.adts_adn_pubnative);
        SDK_ICONS.put(24, R.drawable.adts_adn_admost);

    }

    /**
     * Describes how to reach one SDK: className is loaded by name and methodNames are invoked in
     * order. The array is stored as given, not copied.
     */
    public static class SdkInfo{
        public final String className;
        public final String versionField;
        public final String[] methodNames;
        public SdkInfo(String className, String versionField, String[] methodNames) {
            this.className = className;
            this.versionField = versionField;
            this.methodNames = methodNames;
        }
    }

    /**
     * Returns the version text, or an empty string when the class can't be loaded, methodNames is
     * null or empty, any reflective call throws, or the last call returns null. The catch-all
     * swallows every failure.
     */
    public static String readVersion(SdkInfo sdkInfo){
        String adVersion = "";
        try {
            Class<?> origClass = Class.forName(sdkInfo.className);
            if (sdkInfo.methodNames!=null ){
                if (sdkInfo.methodNames.length == 0){
                    return adVersion;
                }
                Object object = null;
                // each method is called on the result of the previous one, the first one statically
                for (int i = 0; i < sdkInfo.methodNames.length; i++) {

                    if (i == 0){
                        // The first name must be a public static no-argument method, so it is
                        // invoked with a null receiver; for entry 13 this calls getAdManager() on
                        // the class.
                        object = origClass.getMethod(sdkInfo.methodNames[i]).invoke(null);
                    }else {
                        // Later names are looked up on the runtime class of the previous result;
                        // for entry 13, getSDKVersion() is called on the object that
                        // getAdManager() returned. A null intermediate result throws here and ends
                        // in the empty result.
                        object = object.getClass().getMethod(sdkInfo.methodNames[i]).invoke(object);
                    }
                }
                if (object != null){
                    // toString turns whatever the last call returned, String or not, into the
                    // version text.
                    adVersion = object.toString();
                }
            }

        } catch (Throwable ex) {
        }
        return adVersion;
    }
}
