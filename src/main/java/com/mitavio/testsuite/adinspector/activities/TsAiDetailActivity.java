package com.mitavio.testsuite.adinspector.activities;

import android.os.Bundle;

import com.mitavio.testsuite.R;
import com.mitavio.testsuite.adapter.LogFilterFragment;
import com.mitavio.testsuite.adapter.TestSuiteHub;

/**
 * Shows one placement's inspector logs; the placement id comes as the int extra "p_id".
 */
public class TsAiDetailActivity extends TsAiBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.adts_ai_activity_detail);

        // -1 when the extra is absent; it is passed on unchanged to both the fragment and the hub.
        int placementId = getIntent().getIntExtra("p_id", -1);
        Bundle args = new Bundle();
        args.putInt("p_id", placementId);
        LogFilterFragment fragment = new LogFilterFragment();
        fragment.setArguments(args);
        // commitAllowingStateLoss does not throw if the state was already saved, but this
        // transaction is not kept across a restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.adts_layout_content, fragment)
                .commitAllowingStateLoss();
        // Waterfall rows get their condition tab once the rules are fetched.
        TestSuiteHub.Holder.INSTANCE.loadWaterfallDetails(placementId, fragment::refreshList);
    }
}
