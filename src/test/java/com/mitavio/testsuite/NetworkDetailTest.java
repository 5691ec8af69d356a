package com.mitavio.testsuite;

import static com.mitavio.testsuite.SuiteTestSupport.message;
import static com.mitavio.testsuite.SuiteTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mitavio.testsuite.activities.TsDetailActivity;
import com.mitavio.testsuite.adapter.AdnDetailFragment;
import com.mitavio.testsuite.adapter.InstanceListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * J4, a network's detail screen opened from the home list: its captions, version dialogs and tabs
 * (its instances' filter panel is tried in TestAdsTest, where they have results).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class NetworkDetailTest {
    @Rule
    public final SuiteTestSupport suite = new SuiteTestSupport("demo", SuiteTestSupport.CONFIG);

    @Test
    public void detailScreen_showsCaptionsVersionsAndTabs() {
        // Network 19 is the network with all five formats and six instances.
        TsDetailActivity activity = suite.openNetwork(suite.loadHome(), 19);

        assertEquals("Mitavio Ads", activity.getTitle().toString());
        // A network with instances: the status, test-id and instance tabs.
        assertEquals(3, activity.pagerAdapter.getCount());
        View status = activity.pagerAdapter.getItem(0).getView();
        List<String> texts = texts(status);
        // The full text list is the failure message, so a mismatch shows what the screen held.
        assertTrue(texts.toString(), texts.contains("SDK V2.1.0"));
        assertTrue(texts.contains("Adapter V2.1.0.0"));
        assertTrue(texts.contains("The network SDK is integrated."));
        // Each type name is followed by three spaces, the last one included.
        assertTrue(texts.contains("Banner   Native   Rewarded Video   Interstitial   Splash   "));

        // The SDK dialog lists what the installed adapter supports, the adapter dialog what
        // supports the installed SDK.
        status.findViewById(R.id.adts_layout_sdk_content).findViewById(R.id.adts_support_version_layout).performClick();
        // These are the adnvs that CONFIG lists under adapter 2.1.0.0.
        assertEquals("2.0.9\n2.1.0", message());
        status.findViewById(R.id.adts_layout_adapter_content).findViewById(R.id.adts_support_version_layout).performClick();
        // Both adapter entries in CONFIG list SDK 2.1.0.
        assertEquals("2.1.0.0\n2.2.0.0", message());

        InstanceListFragment instances = (InstanceListFragment) activity.pagerAdapter.getItem(2);
        // The six instances are those of placements 1001 to 1005 and 1010.
        assertEquals(6, instances.adapter.getItemCount());
        // A view made anew for the same fragment lists each instance once.
        activity.getSupportFragmentManager().beginTransaction().detach(instances).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(instances).commitNow();
        assertEquals(6, instances.adapter.getItemCount());
    }

    @Test
    public void failedNetwork_showsOnlyItsDetail() {
        // Network 2's SDK and adapter are absent, so it fails its checks.
        TsDetailActivity activity = suite.openNetwork(suite.loadHome(), 2);

        assertEquals(1, activity.pagerAdapter.getCount());
        assertTrue(activity.pagerAdapter.getItem(0) instanceof AdnDetailFragment);
    }
}
