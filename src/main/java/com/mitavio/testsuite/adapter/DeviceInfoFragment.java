/*
 * Shows the device's OS version, brand, model and advertising ID, with the ID in an expandable
 * text that a tap on its row opens or closes. onViewCreated only looks up views; onResume fills
 * them from DataStore and Build, and onClick animates the arrow and switches the divider and text.
 * Both onResume and onClick keep the divider line visible only while the text is collapsed.
 */
package com.mitavio.testsuite.adapter;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mitavio.testsuite.R;
import com.mitavio.testsuite.adinspector.view.AiNormalExpandTextView;

public class DeviceInfoFragment extends BaseFragment implements View.OnClickListener {

    public TextView osVersionView;
    public TextView brandView;
    public TextView modelView;
    public TextView gaidView;
    public TextView deviceIdView;
    public View deviceIdLineView;
    public ImageView arrowIcon;
    public AiNormalExpandTextView expandableText;
    public static int instanceCount = 0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.adts_ai_fragment_device, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        osVersionView = view.findViewById(R.id.adts_ai_os_version);
        deviceIdView = view.findViewById(R.id.adts_text_device_id);
        view.findViewById(R.id.adts_layout_device_id).setOnClickListener(this);
        brandView = view.findViewById(R.id.adts_ai_brand);
        modelView = view.findViewById(R.id.adts_ai_model);
        arrowIcon = view.findViewById(R.id.adts_img_tag_arrow);
        gaidView = view.findViewById(R.id.adts_ai_gaid);
        deviceIdLineView = view.findViewById(R.id.adts_ai_line_device_id);
        expandableText = view.findViewById(R.id.adts_expandable_text);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.adts_layout_device_id) {
            // The collapsed flag on the text view decides the direction, so arrow, divider line and
            // text always switch together.
            if (expandableText.collapsed) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.adts_ai_rotate_out);
                // Fill-after keeps the arrow at the animation's end rotation instead of snapping
                // back when it finishes.
                animation.setFillAfter(true);
                animation.setFillEnabled(true);
                // Only the opening animation gets a listener, and that listener receives this
                // fragment.
                animation.setAnimationListener(new RotateAnimListener(this));
                arrowIcon.startAnimation(animation);
                deviceIdLineView.setVisibility(View.GONE);
                expandableText.expand();
            } else {
                Animation animation = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.adts_ai_rotate_in);
                animation.setFillAfter(true);
                animation.setFillEnabled(true);
                arrowIcon.startAnimation(animation);
                deviceIdLineView.setVisibility(View.VISIBLE);
                expandableText.setVisibility(View.VISIBLE);
                expandableText.collapse();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A Throwable anywhere in this block is only printed, and any views after the failing step
        // keep their previous text.
        try {
            String gaid = DataStore.getAdvertisingId();
            // TextUtils.isEmpty treats null and an empty string alike, so a missing ID hides the
            // label, arrow, ID text and divider together.
            if (TextUtils.isEmpty(gaid)) {
                gaidView.setVisibility(View.GONE);
                arrowIcon.setVisibility(View.GONE);
                deviceIdView.setVisibility(View.GONE);
                deviceIdLineView.setVisibility(View.GONE);
            } else {
                deviceIdView.setText(gaid);
                // The same ID goes both to the short row text and to the expandable text.
                expandableText.setText(gaid);
                gaidView.setVisibility(View.VISIBLE);
                arrowIcon.setVisibility(View.VISIBLE);
                deviceIdView.setVisibility(View.VISIBLE);
                // Follows the current collapsed state, so resuming while expanded does not bring
                // back the divider under the open text.
                deviceIdLineView.setVisibility(expandableText.collapsed ? View.VISIBLE : View.GONE);

            }
            // Build.VERSION.RELEASE is the user-visible version string, prefixed with "Android"
            // for display.
            osVersionView.setText("Android " + Build.VERSION.RELEASE);
            brandView.setText(Build.BRAND);
            modelView.setText(Build.MODEL);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
