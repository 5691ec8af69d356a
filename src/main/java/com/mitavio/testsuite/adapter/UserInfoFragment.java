/*
 * Shows the test suite's user info screen. onViewCreated binds the views, and each onResume
 * refills them. Region, test mode and A/B group come from the init Payload held by TestSuiteHub.
 * The custom tag count, tag text and user id come from the SDK. Tapping the tags row, wired only
 * when tags exist, toggles the expandable tag text and rotates the arrow.
 */
package com.mitavio.testsuite.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mitavio.sdk.OmAds;
import com.mitavio.testsuite.R;
import com.mitavio.testsuite.adinspector.view.AiNormalExpandTextView;

import java.util.List;
import java.util.Map;

/**
 * User Info Fragment
 */
public class UserInfoFragment extends BaseFragment implements View.OnClickListener {

    public static int lastRequestId;

    public TextView userIdText;
    public TextView abGroupText;

    public LinearLayout tagsLayout;
    public View tagsLine;
    public View customTagsLayout;
    public ImageView tagArrow;
    public TextView tagsText;
    public AiNormalExpandTextView expandableText;
    public TextView regionText;
    public TextView testModeText;
    public View userIdLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.adts_ai_fragment_user, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view fields stay null until here; onResume uses them and runs after this step in the
        // fragment lifecycle.
        regionText = view.findViewById(R.id.adts_ai_region);
        customTagsLayout = view.findViewById(R.id.adts_layout_custom_tags);
        tagsLayout = view.findViewById(R.id.adts_layout_tags);
        tagsText = view.findViewById(R.id.adts_ai_tags);
        userIdText = view.findViewById(R.id.adts_ai_user_id);
        testModeText = view.findViewById(R.id.adts_ai_test_mode);
        tagArrow = view.findViewById(R.id.adts_img_tag_arrow);
        abGroupText = view.findViewById(R.id.adts_ai_ab_group);
        tagsLine = view.findViewById(R.id.adts_ai_line_tags);
        userIdLayout = view.findViewById(R.id.adts_layout_user_id);
        expandableText = view.findViewById(R.id.adts_expandable_text);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no init payload yet, the region, test mode and A/B views keep whatever text they
        // already show.
        Payload initInfo = TestSuiteHub.Holder.INSTANCE.testSuiteInfo;
        if (initInfo != null) {
            // region holds the "region" field of the init response; see
            // InspectorInitFetcher.parseInitInfo.
            regionText.setText(initInfo.region);
            String testModeStr = "OFF";
            // testNetworkId holds "testAdn". Test mode reads ON only when an ad unit's type matches
            // it. Otherwise it stays OFF even for a nonzero value. The description is preferred
            // over the name, giving for example "ON, <descn> only".
            if (initInfo.testNetworkId != 0) {
                List<Payload.ConfigEntry> dataList = initInfo.adUnits;
                if (dataList != null && !dataList.isEmpty()) {
                    for (Payload.ConfigEntry ad : dataList) {
                        if (ad != null && initInfo.testNetworkId == ad.type) {
                            String adName = TextUtils.isEmpty(ad.value) ? ad.name : ad.value;
                            StringBuilder sb = StringBuilderFactory.startBuilder("ON, ");
                            sb.append(adName).append(" only");
                            testModeStr = sb.toString();
                            break;
                        }
                    }
                }
            }
            testModeText.setText(testModeStr);

            String abTestInfo = "OFF";
            // abTest holds "abt": 1 shows Group A, 2 shows Group B, and any other value shows
            // OFF.
            final int abTest = initInfo.abTest;
            if (abTest != 0) {
                if (abTest == 1) {
                    abTestInfo = "ON, Group A";
                } else if (abTest == 2) {
                    abTestInfo = "ON, Group B";
                } else {
                    abTestInfo = "OFF";
                }
            }
            abGroupText.setText(abTestInfo);
        }

        // Failures from the SDK calls or tag formatting are printed and swallowed. The user id is
        // set after the tags, so an earlier failure leaves it unset.
        try {
            Map tags = OmAds.getCustomTags();
            // With no tags, the list, arrow and divider are hidden and the click listener is
            // removed so the row cannot be toggled.
            if (tags == null || tags.isEmpty()) {
                tagsText.setText("0 tag(s)");
                tagArrow.setVisibility(View.GONE);
                tagsLayout.setVisibility(View.GONE);
                tagsLine.setVisibility(View.GONE);
                expandableText.setText("");
                customTagsLayout.setOnClickListener(null);
            } else {
                tagArrow.setVisibility(View.VISIBLE);
                tagsLayout.setVisibility(View.VISIBLE);
                String tagString = CommonUtils.mapToString(tags);
                expandableText.setText(tagString);
                int length = tags.size();
                // Singular only for exactly one tag: 1 shows "1 tag", 3 shows "3 tags".
                if (length == 1) {
                    tagsText.setText("1 tag");
                } else {
                    tagsText.setText(length + " tags");
                }
                customTagsLayout.setOnClickListener(this);
            }
            String userId = OmAds.getUserId();
            userIdText.setText(userId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the custom tags row is handled; clicks from any other view do nothing.
        int id = v.getId();
        if (id == R.id.adts_layout_custom_tags) {
            // The text view's collapsed flag picks the direction. When expanded, the arrow rotates
            // out and the text collapses; when collapsed, the arrow rotates in and the text
            // expands.
            if (!expandableText.collapsed) {
                Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.adts_ai_rotate_out);
                // Fill-after keeps the arrow at its rotated angle once the animation ends.
                rotate.setFillAfter(true);
                rotate.setFillEnabled(true);
                rotate.setAnimationListener(new HideAnimationListener(this));
                tagArrow.startAnimation(rotate);
                // The divider is hidden on collapse and shown again on expand.
                tagsLine.setVisibility(View.GONE);
                expandableText.collapse();
            } else {
                Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.adts_ai_rotate_in);
                rotate.setFillAfter(true);
                rotate.setFillEnabled(true);
                tagArrow.startAnimation(rotate);
                tagsLine.setVisibility(View.VISIBLE);
                expandableText.setVisibility(View.VISIBLE);
                expandableText.expand();
                // Expanding sets the user id row's top margin to 0, only when its params carry
                // margins; collapsing leaves that margin untouched.
                ViewGroup.LayoutParams layoutParams = userIdLayout.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = 0;
                }
            }
        }
    }
}
