package com.mitavio.testsuite;

import static com.mitavio.testsuite.NetworkDetailTest.idle;
import static com.mitavio.testsuite.NetworkDetailTest.message;
import static com.mitavio.testsuite.NetworkDetailTest.texts;
import static com.mitavio.testsuite.NetworkDetailTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.mitavio.sdk.InitConfiguration;
import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.adn.OmAdNetwork;
import com.mitavio.sdk.adn.OmAdNetworkAdapter;
import com.mitavio.stubs.server.TestSuiteServer;
import com.mitavio.testsuite.activities.TsDetailActivity;
import com.mitavio.testsuite.activities.TsHomeActivity;
import com.mitavio.testsuite.adapter.AdStatus;
import com.mitavio.testsuite.adapter.AdUnit;
import com.mitavio.testsuite.adapter.AdnViewHolder;
import com.mitavio.testsuite.adapter.BannerAdDialog;
import com.mitavio.testsuite.adapter.BidRequestBuilder;
import com.mitavio.testsuite.adapter.ConnectionFactory;
import com.mitavio.testsuite.adapter.DetailBaseView;
import com.mitavio.testsuite.adapter.FilterView;
import com.mitavio.testsuite.adapter.HomeFragment;
import com.mitavio.testsuite.adapter.InstanceItemView;
import com.mitavio.testsuite.adapter.InstanceListFragment;
import com.mitavio.testsuite.adapter.ItemStatus;
import com.mitavio.testsuite.adapter.MediationDetail;
import com.mitavio.testsuite.adapter.NativeAdDialog;
import com.mitavio.testsuite.adapter.TestSuiteNavigator;
import com.mitavio.testsuite.adapter.TestSuiteSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.GZIPInputStream;

/**
 * J5, test ads: Load and Show on the instance rows of a network's detail screen, through the
 * network's adapter, for every format; a no-fill, and each result on the home row's instance
 * caption; header bidding through the server's bid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class TestAdsTest {

    // Network 19's adapter fills no instance whose id ends in 0 (5010). Network 99 is not in the
    // config's network list: a test network served by the SDK's adapter.
    static final String CONFIG = NetworkDetailTest.CONFIG.substring(0, NetworkDetailTest.CONFIG.length() - 2) + ","
            + NetworkDetailTest.placement(1010, 3, "No fill") + ",{\"id\":2001,\"t\":0,\"n\":\"HB\","
            + "\"ins\":[{\"id\":7001,\"k\":\"hb-unit\",\"m\":99,\"n\":\"HB ins\",\"hb\":1}]}]}";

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

    @Test
    public void eachFormat_loadsThenShows_aNoFillFails_andTheHomeRowShowsTheResults() {
        TsDetailActivity activity = NetworkDetailTest.openFromHome(19);
        InstanceListFragment instances = (InstanceListFragment) activity.pagerAdapter.getItem(1);

        for (int position = 0; position < 5; position++) {
            AdUnit unit = instances.adapter.getItem(position);
            InstanceItemView row = row(instances, position);
            row.loadStatusText.performClick();
            assertEquals(View.VISIBLE, row.progress.getVisibility());
            waitFor(() -> unit.status == ItemStatus.SUCCESS);
            assertEquals("Loaded", row.statusText.getText().toString());
            assertEquals("Show ad", row.loadStatusText.getText().toString());

            row.loadStatusText.performClick();
            waitFor(() -> unit.progress != null);
            assertNull(unit.error);
            assertEquals("Load ad", row.loadStatusText.getText().toString());
            // Banner and native ads are put on screen by the suite's own dialogs.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (unit.adType == 0) {
                assertTrue(texts(((BannerAdDialog) dialog).adParent).get(0).startsWith("Mitavio test banner"));
            } else if (unit.adType == 1) {
                assertTrue(texts(((NativeAdDialog) dialog).adParent).contains("Mitavio test ad"));
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        assertEquals(AdStatus.OK, instanceCaptionOnHome());

        row(instances, 5).loadStatusText.performClick();
        waitFor(() -> instances.adapter.getItem(5).status == ItemStatus.FAILED);
        // Off screen, the row is rebound from the model.
        idle();
        InstanceItemView noFill = row(instances, 5);
        assertEquals("Load failed", noFill.statusText.getText().toString());
        noFill.failedDetails.performClick();
        assertEquals("{code='201', message='No Fill'}", message());
        assertEquals(AdStatus.TEST_FAILED, instanceCaptionOnHome());
    }

    @Test
    public void aBidderLoadsWithTheServersBid_anUnknownBidderFails() {
        TsHomeActivity home = NetworkDetailTest.loadHome();
        // The host app has initialised the SDK, as the other networks' loads expect.
        OmAds.init(home, new InitConfiguration.Builder().appKey("demo").build(), null);
        MediationDetail network = new MediationDetail();
        network.networkId = 99;
        network.sdkClassName = OmAdNetwork.class.getName();
        network.adapterClassName = OmAdNetworkAdapter.class.getName();
        network.className = network.adapterClassName;
        network.adUnits = new ArrayList<>();
        network.adUnits.add(unit("hb-unit", 0, 1, 7001));
        // The server bids only for instances its config lists as header bidding.
        AdUnit unknownBidder = unit("hb-unknown", 0, 1, 7002);
        network.adUnits.add(unknownBidder);
        TestSuiteNavigator.networkInfoLoader.populateAdapters(Collections.singletonList(network));
        Intent intent = new Intent(home, TsDetailActivity.class).putExtra("mediation_id", 99);
        TsDetailActivity activity = Robolectric.buildActivity(TsDetailActivity.class, intent).setup().get();
        idle();
        InstanceListFragment instances = (InstanceListFragment) activity.pagerAdapter.getItem(1);

        for (int position = 0; position < 2; position++) {
            row(instances, position).loadStatusText.performClick();
        }
        waitFor(() -> network.adUnits.stream().allMatch(u -> u.status != ItemStatus.WAITING));

        assertEquals(ItemStatus.SUCCESS, network.adUnits.get(0).status);
        assertEquals("Load Error: getPayload error", unknownBidder.error.className);

        // The status filter keeps the failed row.
        instances.fab.performClick();
        FilterView filter = instances.filterView;
        filter.failedChip.setChecked(true);
        filter.applyView.performClick();
        idle();
        assertEquals(1, instances.adapter.getItemCount());
        assertEquals(ItemStatus.FAILED, instances.adapter.items.get(0).status);
    }

    @Test
    public void bidRequestBody_carriesTheInstanceAndItsToken() throws Exception {
        AdUnit unit = unit("hb-unit", 0, 1, 7001);
        unit.width = 320;
        byte[] body = BidRequestBuilder.buildRequestBody(RuntimeEnvironment.getApplication(), unit, "tok");

        JSONObject json = new JSONObject(new String(
                new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes(), StandardCharsets.UTF_8));
        assertEquals("hb-unit", json.getString("pid"));
        assertEquals(7001, json.getJSONArray("bids2s").getJSONObject(0).getInt("iid"));
        assertEquals("tok", json.getJSONArray("bids2s").getJSONObject(0).getString("token"));
        // A size is sent only when both sides are known.
        assertTrue(!json.has("width") && !json.has("height"));
    }

    static AdUnit unit(String unitId, int adType, int headerBidding, int instanceId) {
        AdUnit unit = new AdUnit();
        unit.placementId = unitId;
        unit.name = unitId;
        unit.adType = adType;
        unit.mediationId = 99;
        unit.headerBidding = headerBidding;
        unit.instanceId = instanceId;
        return unit;
    }

    /**
     * Comes back to the home screen (which refilters its list on resume) and reads network 19's
     * instance caption.
     */
    static AdStatus instanceCaptionOnHome() {
        NetworkDetailTest.home.pause().resume();
        idle();
        HomeFragment home = NetworkDetailTest.home.get().homeFragment;
        int position = home.adapter.visibleItems.indexOf(TestSuiteNavigator.findMediationDetail(19));
        AdnViewHolder row = (AdnViewHolder) home.recyclerView.findViewHolderForAdapterPosition(position);
        return ((DetailBaseView) row.captionsContainer.getChildAt(3)).caption.status;
    }

    static InstanceItemView row(InstanceListFragment instances, int position) {
        return (InstanceItemView) instances.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }
}
