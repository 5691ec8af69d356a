package com.mitavio.testsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitavio.stubs.server.TestSuiteServer;
import com.mitavio.testsuite.activities.TsDetailActivity;
import com.mitavio.testsuite.activities.TsHomeActivity;
import com.mitavio.testsuite.adapter.AdUnit;
import com.mitavio.testsuite.adapter.AdnDetailFragment;
import com.mitavio.testsuite.adapter.ConnectionFactory;
import com.mitavio.testsuite.adapter.FilterView;
import com.mitavio.testsuite.adapter.InstanceListFragment;
import com.mitavio.testsuite.adapter.MediationDetail;
import com.mitavio.testsuite.adapter.TestSuiteNavigator;
import com.mitavio.testsuite.adapter.TestSuiteSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * J4, a network's detail screen opened from the home list: its captions, version dialogs, tabs and
 * the filter panel of its instances.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class NetworkDetailTest {

    // Network 19 (the SDK's own, installed) serves all five formats; network 2's SDK is missing.
    static final String CONFIG = "{\"appId\":\"com.example.host\",\"plat\":1,\"appName\":\"Host\","
            + "\"adns\":[{\"id\":19,\"n\":\"Mitavio\",\"descn\":\"Mitavio Ads\",\"adtype\":31,"
            + "\"adpvs\":[{\"adpv\":\"2.1.0.0\",\"adnvs\":[\"2.0.9\",\"2.1.0\"]},{\"adpv\":\"2.2.0.0\",\"adnvs\":[\"2.1.0\"]}]},"
            + "{\"id\":2,\"n\":\"Other\",\"descn\":\"Other Network\",\"adtype\":1}],"
            + "\"ms\":[{\"id\":19,\"n\":\"Mitavio\",\"k\":\"net-key\"}],"
            + "\"pls\":[" + placement(1001, 0, "Banner") + "," + placement(1002, 1, "Native") + ","
            + placement(1003, 2, "Rewarded") + "," + placement(1004, 3, "Interstitial") + ","
            + placement(1005, 4, "Splash") + "]}";

    static String placement(int id, int type, String name) {
        return "{\"id\":" + id + ",\"t\":" + type + ",\"n\":\"" + name + "\",\"ins\":[{\"id\":" + (id + 4000)
                + ",\"k\":\"" + id + "\",\"m\":19,\"n\":\"" + name + " ins\",\"hb\":0}]}";
    }

    TestSuiteServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSuiteServer.start(0);
        server.register("demo", CONFIG);
        System.setProperty(ConnectionFactory.SERVER_PROPERTY, server.url);
    }

    @After
    public void tearDown() {
        System.clearProperty(ConnectionFactory.SERVER_PROPERTY);
        server.stop();
        TestSuiteSession.getInstance().clearAll();
    }

    /**
     * Launches the suite for "demo", waits for its network list and taps the row of the network.
     */
    static TsDetailActivity openFromHome(int networkId) {
        TsHomeActivity home = loadHome();
        RecyclerView list = home.homeFragment.recyclerView;
        int position = home.homeFragment.adapter.visibleItems
                .indexOf(TestSuiteNavigator.findMediationDetail(networkId));
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.adts_adn_item_view).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(networkId, detail.getIntExtra("mediation_id", -1));
        TsDetailActivity activity = Robolectric.buildActivity(TsDetailActivity.class, detail).setup().get();
        idle();
        return activity;
    }

    // The last home screen loadHome started, to come back to.
    static ActivityController<TsHomeActivity> home;

    static TsHomeActivity loadHome() {
        Application app = RuntimeEnvironment.getApplication();
        TestSuite.launch(app, "demo");
        home = Robolectric.buildActivity(TsHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        waitFor(() -> TestSuiteNavigator.networkInfoLoader != null);
        return home.get();
    }

    @Test
    public void detailScreen_showsCaptionsVersionsTabsAndFiltersInstances() {
        TsDetailActivity activity = openFromHome(19);

        assertEquals("Mitavio Ads", activity.getTitle().toString());
        // No test ids in the config: the status and instance tabs.
        assertEquals(2, activity.pagerAdapter.getCount());
        View status = activity.pagerAdapter.getItem(0).getView();
        List<String> texts = texts(status);
        assertTrue(texts.toString(), texts.contains("SDK V2.1.0"));
        assertTrue(texts.contains("Adapter V2.1.0.0"));
        assertTrue(texts.contains("The network SDK is integrated."));
        assertTrue(texts.contains("Banner   Native   Rewarded Video   Interstitial   Splash   "));

        // The SDK dialog lists what the installed adapter supports, the adapter dialog what
        // supports the installed SDK.
        ViewGroup sdkSection = status.findViewById(R.id.adts_layout_sdk_content);
        sdkSection.findViewById(R.id.adts_support_version_layout).performClick();
        assertEquals("2.0.9\n2.1.0", message());
        ViewGroup adapterSection = status.findViewById(R.id.adts_layout_adapter_content);
        adapterSection.findViewById(R.id.adts_support_version_layout).performClick();
        assertEquals("2.1.0.0\n2.2.0.0", message());

        InstanceListFragment instances = (InstanceListFragment) activity.pagerAdapter.getItem(1);
        assertEquals(5, instances.adapter.getItemCount());
        instances.fab.performClick();
        FilterView filter = instances.filterView;
        assertEquals(filter, activity.filterView.getChildAt(0));
        filter.interstitialChip.setChecked(true);
        filter.applyView.performClick();
        idle();
        assertEquals(1, instances.adapter.getItemCount());
        assertEquals(3, instances.adapter.items.get(0).adType);
    }

    @Test
    public void failedNetwork_showsOnlyItsDetail() {
        TsDetailActivity activity = openFromHome(2);

        assertEquals(1, activity.pagerAdapter.getCount());
        assertTrue(activity.pagerAdapter.getItem(0) instanceof AdnDetailFragment);
    }

    static String message() {
        idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /**
     * Idles the main looper until the condition holds; background work (fetches, bids) runs on
     * executor threads meanwhile.
     */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
