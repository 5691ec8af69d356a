package com.mitavio.sdk.nativead;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Stand-in for the Mitavio ad SDK: the container the host puts a native ad in, telling the
 * network which of its views shows which asset (so the network can track taps on them).
 */
public class NativeAdView extends RelativeLayout {
    private View titleView;
    private View descView;
    private View callToActionView;
    private AdIconView adIconView;
    private MediaView mediaView;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public void setDescView(View descView) {
        this.descView = descView;
    }

    public void setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
    }

    public void setAdIconView(AdIconView adIconView) {
        this.adIconView = adIconView;
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    /**
     * The asset views set so far (title, description, call to action, icon, media); unset ones
     * are null.
     */
    public View[] getAssetViews() {
        return new View[]{titleView, descView, callToActionView, adIconView, mediaView};
    }
}
