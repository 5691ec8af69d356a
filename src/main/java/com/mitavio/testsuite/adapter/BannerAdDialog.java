package com.mitavio.testsuite.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.mitavio.testsuite.R;

/**
 * Full-screen transparent dialog that previews one loaded banner, the sibling of NativeAdDialog;
 * adView must be set and attachAdView() called before show().
 */
public class BannerAdDialog extends Dialog {
    /**
     * The caller sets this before attachAdView; it is added as it is, with no copy made.
     */
    public View adView;
    public View contentView;
    public ViewGroup adParent;

    public BannerAdDialog(Activity context) {
        super(context, R.style.adts_Transparent_Dialog);
        // Inflated here rather than in onCreate, because attachAdView runs before show().
        contentView = LayoutInflater.from(context).inflate(R.layout.adts_dialog_native, null);
        adParent = contentView.findViewById(R.id.adts_ad_parent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, or the window throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        findViewById(R.id.adts_close).setOnClickListener(v -> dismiss());
        // A tap anywhere on the content dismisses, not only a tap on the close button.
        contentView.setOnClickListener(v -> dismiss());
    }

    public void attachAdView() {
        // Old children are removed first, so calling attachAdView again never stacks two banners.
        adParent.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The banner keeps its own size and is centered in the parent.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adParent.addView(adView, layoutParams);
    }
}
