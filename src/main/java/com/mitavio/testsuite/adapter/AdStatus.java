package com.mitavio.testsuite.adapter;

import com.mitavio.testsuite.R;

/**
 * Status of a network, a test stage or the whole app, with the colors and icon each is drawn with.
 * Callers switch on the ordinal, so the order is fixed: UN_TESTING 0, TEST_FAILED 1, WARNING 2,
 * ERROR 3, OK 4.
 */
public enum AdStatus {
    /**
     * UN_TESTING is the only status whose text color differs from its main color.
     */
    UN_TESTING(R.color.adts_1A7DF1, R.color.adts_EFF0F1, R.drawable.adts_icon_status_untested,
            R.color.adts_666666, R.drawable.adts_home_header_bg_untested),
    TEST_FAILED(R.color.adts_DF2E30, R.color.adts_FDF3F3, R.drawable.adts_icon_status_failed,
            R.color.adts_DF2E30, R.drawable.adts_home_header_bg_failed),
    WARNING(R.color.adts_F8B400, R.color.adts_FEF7E5, R.drawable.adts_icon_status_warning,
            R.color.adts_F8B400, R.drawable.adts_home_header_bg_warning),
    /**
     * ERROR is drawn exactly like TEST_FAILED; only the ordinal tells them apart.
     */
    ERROR(R.color.adts_DF2E30, R.color.adts_FDF3F3, R.drawable.adts_icon_status_failed,
            R.color.adts_DF2E30, R.drawable.adts_home_header_bg_failed),
    OK(R.color.adts_0CA050, R.color.adts_ECF8F1, R.drawable.adts_icon_status_ok,
            R.color.adts_0CA050, R.drawable.adts_home_header_bg_ok);

    // Toolbar and status bar color of the home screen
    public final int colorRes;
    // Background tint of a caption chip
    public final int tintRes;
    public final int iconRes;
    public final int textColorRes;
    // Background of the home header row
    public final int backgroundRes;

    /**
     * Arguments follow field order: color, tint, icon, text color, background. Swapping two ids
     * still compiles, because all are ints.
     */
    AdStatus(int colorRes, int tintRes, int iconRes, int textColorRes, int backgroundRes) {
        this.colorRes = colorRes;
        this.tintRes = tintRes;
        this.iconRes = iconRes;
        this.textColorRes = textColorRes;
        this.backgroundRes = backgroundRes;
    }
}
