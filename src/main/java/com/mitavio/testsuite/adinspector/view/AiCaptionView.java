package com.mitavio.testsuite.adinspector.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.mitavio.testsuite.R;

/**
 * One caption of an inspector home row: a text behind the icon of its kind.
 */
public class AiCaptionView extends AppCompatTextView {

    public AiCaptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Kinds: 1 inventory, 2 instance, 3 user id, 4 custom tags, 5 waterfall, 6 SDK init.
     */
    public void setCaption(int type, String text) {
        int icon;
        // Any other kind, including 0 or 6, falls to the init icon.
        switch (type) {
            case 1:
                icon = R.drawable.adts_ai_detail_inventory;
                break;
            case 2:
                icon = R.drawable.adts_ai_detail_instance;
                break;
            case 3:
                icon = R.drawable.adts_ai_caption_user_id;
                break;
            case 4:
                icon = R.drawable.adts_ai_caption_tags;
                break;
            case 5:
                icon = R.drawable.adts_ai_caption_waterfall;
                break;
            default:
                icon = R.drawable.adts_ai_caption_init;
                break;
        }
        // The relative start side, so the icon flips in right-to-left layouts; the zeros clear
        // end, top and bottom.
        setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
        setText(text);
    }
}
