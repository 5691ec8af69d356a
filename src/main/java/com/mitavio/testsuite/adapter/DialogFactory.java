package com.mitavio.testsuite.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.mitavio.testsuite.R;

/**
 * Builds the suite's message dialogs (device id, ad failure details): optional icon, a title in an
 * optional color, a message and one positive button.
 */
public class DialogFactory {
    // Dialog theme used when a caller has none of its own
    public static int style = R.style.adts_DialogTheme;

    /**
     * Only context and themeResId are required. An icon or color id of 0 means none, and every
     * other field may stay null.
     */
    public static class Builder {
        public final Context context;
        public final int themeResId;
        public int iconResId;
        public int colorResId;
        public CharSequence title;
        public CharSequence message;
        public CharSequence positiveText;
        public DialogInterface.OnClickListener positiveListener;

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public Dialog create() {
            CharSequence coloredTitle = title;
            // The color is applied only when both a color and a title exist, and the span covers
            // the whole title.
            if (colorResId != 0 && title != null) {
                SpannableString s = new SpannableString(title);
                s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorResId)),
                        0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                coloredTitle = s;
            }
            // A themeResId of 0 lets AlertDialog fall back to the context's default alert dialog
            // theme.
            AlertDialog.Builder b = new AlertDialog.Builder(context, themeResId)
                    .setTitle(coloredTitle)
                    .setMessage(message)
                    .setPositiveButton(positiveText, positiveListener);
            if (iconResId != 0) {
                b.setIcon(iconResId);
            }
            // Each call builds a new dialog, so one builder can create several.
            return b.create();
        }
    }
}
