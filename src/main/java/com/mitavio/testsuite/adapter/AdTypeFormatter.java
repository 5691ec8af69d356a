package com.mitavio.testsuite.adapter;

/**
 * Display name of an ad type number (0 banner, 1 native, 2 rewarded video, 3 interstitial,
 * 4 splash).
 */
public class AdTypeFormatter {
    public static String format(int adType) {
        switch (adType) {
            case 0:
                return "Banner";
            case 1:
                return "Native";
            case 2:
                return "Rewarded Video";
            case 3:
                return "Interstitial";
            case 4:
                return "Splash";
            // Unknown numbers, negatives included, come back as their digits; for example, 7 gives
            // "7".
            default:
                return String.valueOf(adType);
        }
    }
}
