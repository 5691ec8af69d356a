/*
 * Shows a PlacementLists' regions, custom tags, app versions and OS versions as rows. The
 * constructor calls initViews to inflate the layout and cache child views; setData needs those
 * fields. setData fills every row and wires click handlers, and toggleRegions and toggleTags then
 * flip the expanded and tagsExpanded flags and swap arrow icons. setData resets the region state
 * on each call but keeps tagsExpanded.
 */
package com.mitavio.testsuite.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitavio.testsuite.R;

import java.util.List;

public class WaterfallConditionView extends RelativeLayout {

    /**
     * True while the full region list is shown. setData sets it back to false, while tagsExpanded
     * survives rebinding.
     */
    public boolean expanded;

    public boolean tagsExpanded;

    public TextView tagsText;
    public TextView regionText;
    public TextView fullRegionText;
    public TextView expandableTagText;
    public ImageView regionArrow;
    public ImageView tagArrow;
    public TextView appVersionText;
    public TextView osVersionText;
    public View regionLayout;
    public View customTagsLayout;

    /**
     * Kept from the last setData so toggleRegions can rebuild the shortened text.
     */
    public List<String> regions;

    public WaterfallConditionView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * The branch reads the flag before it is flipped, so a click on a collapsed row shows the
     * joined tags and the collapse icon.
     */
    private void toggleTags(View view) {
        if (tagsExpanded) {
            expandableTagText.setVisibility(GONE);
            tagArrow.setImageResource(R.drawable.adts_ai_expand);
        } else {
            expandableTagText.setVisibility(VISIBLE);
            tagArrow.setImageResource(R.drawable.adts_ai_collapse);
        }
        tagsExpanded = !tagsExpanded;
    }

    // The collapsed row shows only the first three regions followed by "..."
    private void toggleRegions(View view) {
        int regionsCount = regions != null ? regions.size() : 0;

        if (expanded) {
            fullRegionText.setVisibility(GONE);
            regionArrow.setImageResource(R.drawable.adts_ai_expand);
            if (regionsCount > 3) {
                regionText.setText(CommonUtils.joinFirstItems(regions, 3) + "...");
            }
        } else {
            fullRegionText.setVisibility(VISIBLE);
            regionArrow.setImageResource(R.drawable.adts_ai_collapse);
            if (regionsCount > 3) {
                // Cleared because fullRegionText now lists every region; for example, five regions
                // leave this row empty and show all five below.
                regionText.setText("");
            }
        }
        expanded = !expanded;
    }

    public void initViews(Context context) {
        // Passing this as root attaches the inflated children to this RelativeLayout, which is why
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.adts_ai_waterfall_condition, this);
        regionText = findViewById(R.id.adts_ai_region);
        regionArrow = findViewById(R.id.adts_ai_region_arrow);
        tagArrow = findViewById(R.id.adts_img_tag_arrow);
        fullRegionText = findViewById(R.id.adts_ai_full_region);
        tagsText = findViewById(R.id.adts_ai_tags);
        expandableTagText = findViewById(R.id.adts_expandable_tag_text);
        appVersionText = findViewById(R.id.adts_ai_app_version);
        osVersionText = findViewById(R.id.adts_ai_os_version);
        regionLayout = findViewById(R.id.adts_ai_region_layout);
        customTagsLayout = findViewById(R.id.adts_layout_custom_tags);
    }

    @SuppressLint("SetTextI18n")
    public void setData(PlacementLists detail) {
        // A null detail hides the whole view and returns, leaving earlier text and flags
        // unchanged.
        if (null == detail) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        fullRegionText.setVisibility(View.GONE);
        // Cleared first so a reused view that earlier had more than three regions stops toggling
        // when the new list is shorter.
        regionLayout.setOnClickListener(null);

        regions = detail.regions;
        if (null != regions) {
            String joinedRegions = CommonUtils.joinStrings(regions, ", ");
            int regionsSize = regions.size();
            fullRegionText.setText(joinedRegions);

            // Only lists longer than three get the toggle. Four regions show the first three plus
            // "..." and an arrow, while three show all of them in regionText with no arrow.
            if (regionsSize > 3) {
                regionLayout.setOnClickListener(this::toggleRegions);
                regionArrow.setVisibility(View.VISIBLE);
                fullRegionText.setVisibility(VISIBLE);
                regionText.setText(CommonUtils.joinFirstItems(regions, 3) + "...");
            } else {
                regionText.setText(joinedRegions);
                regionArrow.setVisibility(View.GONE);
                fullRegionText.setVisibility(View.GONE);
            }
        } else {
            regionText.setText("");
            regionArrow.setVisibility(View.GONE);
        }
        // Resets to collapsed to match the shortened text just set, so the first tap expands.
        expanded = false;
        fullRegionText.setVisibility(GONE);
        regionArrow.setImageResource(R.drawable.adts_ai_expand);

        // Redraws the tag row to match the kept tagsExpanded flag instead of resetting it.
        if (tagsExpanded) {
            expandableTagText.setVisibility(VISIBLE);
            tagArrow.setImageResource(R.drawable.adts_ai_collapse);
        } else {
            expandableTagText.setVisibility(GONE);
            tagArrow.setImageResource(R.drawable.adts_ai_expand);
        }
        customTagsLayout.setOnClickListener(this::toggleTags);
        List<String> tags = detail.tags;
        if (null != tags) {
            int tagsCount = tags.size();
            // Singular only for exactly one; zero and larger counts read as "0 tags" or "4 tags".
            if (tagsCount == 1) {
                tagsText.setText("1 tag");
            } else {
                tagsText.setText(tagsCount + " tags");
            }
            tagArrow.setVisibility(VISIBLE);

            String joinedTags = CommonUtils.joinStrings(tags, "\n");
            expandableTagText.setText(joinedTags);
        } else {
            tagArrow.setVisibility(GONE);
            tagsText.setText("");
            expandableTagText.setText("");
        }
        List<String> appUrls = detail.appVersions;
        // A null list blanks the row rather than keeping text from an earlier call, and osVersions
        // below is handled the same way.
        if (null != appUrls) {
            String urls = CommonUtils.joinStrings(appUrls, ", ");
            appVersionText.setText(urls);
        } else {
            appVersionText.setText("");
        }

        List<String> keywords = detail.osVersions;
        if (null != keywords) {
            String keys = CommonUtils.joinStrings(keywords, ", ");
            osVersionText.setText(keys);
        } else {
            osVersionText.setText("");
        }
    }
}
