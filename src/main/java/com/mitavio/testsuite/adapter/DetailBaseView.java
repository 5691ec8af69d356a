/*
 * Shows a status caption made of a tinted background, a status icon, and a label with an optional
 * version. Every constructor inflates the layout from getLayoutId and looks up the three views.
 * Only the constructor taking a DetailModel, or a later setCaption, binds data, reading the
 * colors, icon and text from the caption's AdStatus and CaptionType.
 */
package com.mitavio.testsuite.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.mitavio.testsuite.R;

public class DetailBaseView extends FrameLayout {
    public ImageView icon;
    public TextView labelText;
    public View container;
    public DetailModel caption;

    public DetailBaseView(Context context, DetailModel caption) {
        super(context);
        this.caption = caption;
        initViews(context);
        bindCaption();
    }

    public DetailBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DetailBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setCaption(DetailModel caption) {
        this.caption = caption;
        if (null != caption) {
            bindCaption();
        }
    }

    /**
     * A subclass may return another layout, but it must still contain the caption image, label and
     * container ids, because initViews looks them up.
     */
    public int getLayoutId() {
        return R.layout.adts_view_info_caption;
    }

    public final void initViews(Context context){
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        icon = findViewById(R.id.adts_caption_image);
        labelText = findViewById(R.id.adts_caption_label);
        container = findViewById(R.id.adts_container);
        if (null != caption) {
            bindCaption();
        }
    }

    /**
     * Needs a non-null caption with a non-null status and type. setCaption checks for a null
     * caption, but direct calls do not.
     */
    public final void bindCaption() {
        AdStatus status = caption.status;
        int tintRes = status.tintRes;
        int color = getResources().getColor(tintRes);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.adts_caption_background);
        // Wrapping makes the drawable tintable through DrawableCompat.
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, color);
        ViewCompat.setBackground(container, drawable);

        icon.setImageResource(status.iconRes);
        String label = getResources().getString(caption.type.labelRes);
        String version = caption.version;
        // An SDK caption in WARNING state with no version still gets a version part, with a
        // placeholder in place of the number.
        if (TextUtils.isEmpty(version) && status == AdStatus.WARNING && DetailModel.CaptionType.SDK == caption.type) {
            version = "??";
        }
        if (!TextUtils.isEmpty(version)) {
            // Example: label "SDK" and version "1.2" give "SDK V1.2". The first span covers "SDK "
            // (label length plus one, 4 chars) at 14dp, and the second covers "V1.2" at 10dp.
            String text = StringConcat.concat(label, StringConcat.concat(" V", version));
            SpannableString spannableString = new SpannableString(text);
            AbsoluteSizeSpan labelSpan = new AbsoluteSizeSpan(14, true);
            spannableString.setSpan(labelSpan, 0, label.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan versionSpan = new AbsoluteSizeSpan(10, true);
            spannableString.setSpan(versionSpan, label.length() + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            labelText.setText(spannableString);
        } else {
            labelText.setText(label);
        }
        labelText.setTextColor(getResources().getColor(status.textColorRes));
    }
}
