/*
 * Shows the detail screen for one mediation network, chosen by the "mediation_id" argument. The
 * detail comes from TestSuiteNavigator.findMediationDetail and fills the title, icon and ad-type
 * lines. Three status sections follow in a fixed order: adapter, SDK and configuration. Each
 * section inflates the same status item layout into its own container and sets a caption from its
 * state. Each also sets a reason line, which is a done message when the state is OK and otherwise
 * a bulleted list from buildReasonText. If no detail is found, only the inflated layout and the
 * icon attempt remain.
 */
package com.mitavio.testsuite.adapter;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mitavio.testsuite.R;
import com.mitavio.testsuite.views.CaptionDetailView;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class AdnDetailFragment extends Fragment {


    public static int value;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment machinery; attaching it here as
        // well would add it twice.
        return inflater.inflate(R.layout.adts_fragment_detail_status, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = view.findViewById(R.id.adts_adn_title);
        // Stays -1 when there are no arguments or the key is absent, and then the detail lookup
        // decides whether anything is shown.
        int id = -1;
        if (getArguments() != null) {
            id = getArguments().getInt("mediation_id", -1);
        }
        ImageView icon = view.findViewById(R.id.adts_img_adn);
        // An unknown id gets resource 0 from the map, which leaves the image unset; any failure
        // does the same.
        try {
            icon.setImageResource(AdSdkRegistry.SDK_ICONS.get(id));
        } catch (Exception ignored) {
        }
        TextView type = view.findViewById(R.id.adts_adn_ads_type);
        TextView unuse = view.findViewById(R.id.adts_adn_ads_unuse_type);
        MediationDetail detail = TestSuiteNavigator.findMediationDetail(id);
        if (detail != null) {
            title.setText(detail.displayName);
            type.setText(detail.buildAdTypesText());

            Set<Integer> supportedTypes = detail.supportedTypes;
            // Starts empty, so a null supported set clears the "unused" line rather than leaving
            // stale text.
            String usedTypesStr = "";
            Set<Integer> unusedTypes = detail.unusedTypes;
            if (supportedTypes != null) {
                // Copying into a TreeSet keeps the removal below off the detail's own set and
                // sorts the types ascending; e.g. supported {3,1,2} minus unused {2} iterates 1
                // then 3.
                TreeSet<Integer> used = new TreeSet<>(supportedTypes);
                if (unusedTypes != null) {
                    used.removeAll(unusedTypes);
                }
                StringBuilder usedSb = new StringBuilder();
                for (Integer aType : used) {
                    usedTypesStr = AdTypeFormatter.format(aType);
                    // Each formatted type is followed by three spaces, so the text keeps a
                    // trailing separator.
                    usedSb.append(usedTypesStr).append("   ");
                }
                usedTypesStr = usedSb.toString();
            }
            unuse.setText(usedTypesStr);

            //bind adapter
            bindAdapterSection(view, detail);
            //bind sdk
            bindSdkSection(view, detail);
            ViewGroup configGroup = view.findViewById(R.id.adts_layout_config_content);
            AdStatus configState = detail.state.configStatus;
            // When a root is passed, inflate attaches to it and returns the root, so configView is
            // the container and findViewById searches the whole group.
            View configView = LayoutInflater.from(getActivity()).inflate(R.layout.adts_detail_item_status_view, configGroup);
            CaptionDetailView detailView = configView.findViewById(R.id.adts_caption_view);
            // The configuration caption has no version, unlike the adapter and SDK captions.
            detailView.setCaption(new DetailModel(configState, DetailModel.CaptionType.CONFIGURE, null));
            TextView tvReason = configView.findViewById(R.id.adts_config_reason);
            if (configState == AdStatus.OK) {
                tvReason.setText(R.string.adts_configure_is_done);
            } else {
                // With no manifest errors this is an empty string, so a non-OK state can show a
                // blank reason.
                String reason = buildReasonText(detail.manifestErrors);
                tvReason.setText(reason);
            }
            ViewGroup fixGroup = view.findViewById(R.id.adts_layout_fix_content);
            // Exactly one of the finish or fix layouts is added, depending on hasError().
            if (!detail.hasError()) {
                LayoutInflater.from(getActivity()).inflate(R.layout.adts_detail_item_finish_view, fixGroup);
            } else {
                LayoutInflater.from(getActivity()).inflate(R.layout.adts_detail_item_fix_view, fixGroup);
            }
        }
    }

    /**
     * Builds the SDK status section: its caption carries the SDK version, and an underlined link
     * opens the version dialog for this detail.
     */
    public final void bindSdkSection(View view, MediationDetail detail) {
        ViewGroup sdkGroup = view.findViewById(R.id.adts_layout_sdk_content);
        AdStatus sdkState = detail.state.sdkStatus;
        View sdkView = LayoutInflater.from(getActivity()).inflate(R.layout.adts_detail_item_status_view, sdkGroup);
        CaptionDetailView detailView = sdkView.findViewById(R.id.adts_caption_view);
        detailView.setCaption(new DetailModel(sdkState, DetailModel.CaptionType.SDK, detail.sdkVersion));

        View supportLayout = sdkView.findViewById(R.id.adts_support_version_layout);
        supportLayout.setVisibility(View.VISIBLE);
        TextView supportVersion = sdkView.findViewById(R.id.adts_support_version_text);
        supportVersion.setText(R.string.adts_supported_sdk_version);
        // setFlags replaces the paint's whole flag set with the underline flag rather than adding
        // to it.
        supportVersion.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        supportLayout.setOnClickListener(v -> {
            // getActivity() is read at click time, so it reflects the fragment's attachment when
            // the user taps.
            VersionDialogs.show(getActivity(), R.string.adts_sdk_version_text, detail);
        });
        TextView tvReason = sdkView.findViewById(R.id.adts_config_reason);
        if (sdkState == AdStatus.OK) {
            tvReason.setText(R.string.adts_network_is_done);
        } else {
            String reason = buildReasonText(detail.sdkErrors);
            tvReason.setText(reason);
        }
    }

    /**
     * Mirrors bindSdkSection for the adapter, using the adapter state, version, errors and
     * strings.
     */
    public final void bindAdapterSection(View view, MediationDetail detail) {
        ViewGroup adapterGroup = view.findViewById(R.id.adts_layout_adapter_content);
        AdStatus adapterState = detail.state.adapterStatus;
        View adapterView = LayoutInflater.from(getActivity()).inflate(R.layout.adts_detail_item_status_view, adapterGroup);
        CaptionDetailView detailView = adapterView.findViewById(R.id.adts_caption_view);
        detailView.setCaption(new DetailModel(adapterState, DetailModel.CaptionType.ADAPTER, detail.adapterVersion));

        View supportLayout = adapterView.findViewById(R.id.adts_support_version_layout);
        supportLayout.setVisibility(View.VISIBLE);
        TextView supportVersion = adapterView.findViewById(R.id.adts_support_version_text);
        supportVersion.setText(R.string.adts_supported_version);
        supportVersion.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        supportLayout.setOnClickListener(v -> {
            VersionDialogs.show(getActivity(), R.string.adts_adapter_version_text, detail);
        });
        TextView tvReason = adapterView.findViewById(R.id.adts_config_reason);
        if (adapterState == AdStatus.OK) {
            tvReason.setText(R.string.adts_adapter_is_done);
        } else {
            String reason = buildReasonText(detail.adapterErrors);
            tvReason.setText(reason);
        }
    }

    /**
     * Joins error messages into one bulleted block, with each entry written as the adts_dot
     * string, a space and the message. A null or empty list yields "". A newline is added before
     * every entry after the first, even a null one, so [a, null, b] gives "dot a", an empty line,
     * then "dot b".
     */
    public final String buildReasonText(List<ErrorInfo> fails) {
        StringBuilder reasonBuilder = new StringBuilder();
        if (fails != null && fails.size() > 0) {
            int count = fails.size();
            for (int i = 0; i < count; i++) {
                if (i != 0) {
                    reasonBuilder.append("\n");
                }
                ErrorInfo fail = fails.get(i);
                if (fail != null) {
                    reasonBuilder.append(getString(R.string.adts_dot)).append(" ").append(fail.message);
                }
            }
        }
        return reasonBuilder.toString();
    }
}
