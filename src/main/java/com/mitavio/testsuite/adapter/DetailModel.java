/*
 * Holds caption data: a status, the kind of component captioned, and an optional version that
 * DetailBaseView appends to the label.
 */
package com.mitavio.testsuite.adapter;

import com.mitavio.testsuite.R;

public class DetailModel {
    public final AdStatus status;

    public final CaptionType type;

    /**
     * 版本
     */
    public final String version;

    public DetailModel(AdStatus adStatus, CaptionType captionType, String ver) {
        this.status = adStatus;
        this.type = captionType;
        this.version = ver;
    }

    public enum CaptionType {
        SDK(R.string.adts_sdk),
        ADAPTER(R.string.adts_adapter),
        CONFIGURE(R.string.adts_configure),
        INSTANCE(R.string.adts_instance);

        /**
         * String resource shown as the caption's label.
         */
        public final int labelRes;

        CaptionType(int labelResId) {
            this.labelRes = labelResId;
        }
    }
}
