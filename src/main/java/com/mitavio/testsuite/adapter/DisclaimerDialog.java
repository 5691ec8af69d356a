/*
 * Shows a disclaimer that can be closed only with the confirm button, whose enabled state follows
 * the checkbox after each change.
 */
package com.mitavio.testsuite.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.mitavio.testsuite.R;

public class DisclaimerDialog extends Dialog {

    public DisclaimerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adts_dialog_disclaimer);
        // Back presses and outside taps do nothing, so confirm is the only way to dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View btnConfirm = findViewById(R.id.adts_dialog_confirm);
        CheckBox checkBox = findViewById(R.id.adts_dialog_checkbox);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> btnConfirm.setEnabled(isChecked));
        btnConfirm.setOnClickListener(v -> dismiss());
        if (getWindow() != null) {
            Window window = getWindow();
            getWindow().setBackgroundDrawableResource(R.drawable.adts_dialog_bg_4dp);
            Display display = window.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is the display width minus the adts_72dp dimension, e.g. a 1080 px display and
            // a 216 px dimension give 864 px.
            lp.width = size.x - getContext().getResources()
                    .getDimensionPixelSize(R.dimen.adts_72dp);
            window.setAttributes(lp);
        }
    }
}
