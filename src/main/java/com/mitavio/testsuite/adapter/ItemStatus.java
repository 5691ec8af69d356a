package com.mitavio.testsuite.adapter;

import com.mitavio.testsuite.R;

/**
 * Load state of one test item, with the row background, icon, text color and label it is drawn
 * with. Rows switch on the ordinal: WAITING 0, FAILED 1, SUCCESS 2.
 */
public enum ItemStatus {
    /**
     * Rows switch on the ordinal, so reordering or inserting constants changes how existing rows
     * are drawn.
     */
    WAITING(R.color.adts_FFFFFF, R.drawable.adts_icon_status_untested, R.color.adts_666666,
            R.string.adts_status_waiting),
    FAILED(R.color.adts_FDF3F3, R.drawable.adts_icon_status_failed, R.color.adts_DF2E30,
            R.string.adts_status_load_failed),
    SUCCESS(R.color.adts_ECF8F1, R.drawable.adts_icon_status_ok, R.color.adts_0CA050,
            R.string.adts_status_load_success);

    public final int backgroundRes;
    public final int iconRes;
    public final int textColorRes;
    public final int textRes;

    /**
     * Holds resource ids, not resolved colors or strings; callers resolve them against a Context.
     */
    ItemStatus(int backgroundRes, int iconRes, int textColorRes, int textRes) {
        this.backgroundRes = backgroundRes;
        this.iconRes = iconRes;
        this.textColorRes = textColorRes;
        this.textRes = textRes;
    }
}
