/*
 * Robolectric tests that drive the test suite's screens for network 19 and a made-up
 * header-bidding network 99, with OmAdNetworkAdapter serving every ad. Each test starts from the
 * suite rule's home screen, opens a network's detail activity and clicks row buttons. loadThenShow
 * clicks a row's single button twice: the first click loads, the second shows. The row helpers
 * read views through RecyclerView view holders, so a list must be laid out before a row is
 * fetched. instanceCaptionOnHome pauses and resumes the home activity so that its captions reflect
 * the results recorded on the models.
 */
package com.mitavio.testsuite;

import static com.mitavio.testsuite.SuiteTestSupport.caption;
import static com.mitavio.testsuite.SuiteTestSupport.idle;
import static com.mitavio.testsuite.SuiteTestSupport.laidOut;
import static com.mitavio.testsuite.SuiteTestSupport.message;
import static com.mitavio.testsuite.SuiteTestSupport.text;
import static com.mitavio.testsuite.SuiteTestSupport.texts;
import static com.mitavio.testsuite.SuiteTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mitavio.sdk.adn.OmAdNetwork;
import com.mitavio.sdk.adn.OmAdNetworkAdapter;
import com.mitavio.testsuite.activities.TsDetailActivity;
import com.mitavio.testsuite.activities.TsHomeActivity;
import com.mitavio.testsuite.adapter.AdStatus;
import com.mitavio.testsuite.adapter.AdUnit;
import com.mitavio.testsuite.adapter.AdnViewHolder;
import com.mitavio.testsuite.adapter.BaseModel;
import com.mitavio.testsuite.adapter.BannerAdDialog;
import com.mitavio.testsuite.adapter.BidRequestBuilder;
import com.mitavio.testsuite.adapter.FilterView;
import com.mitavio.testsuite.adapter.HomeFragment;
import com.mitavio.testsuite.adapter.InstanceItemView;
import com.mitavio.testsuite.adapter.InstanceListFragment;
import com.mitavio.testsuite.adapter.ItemStatus;
import com.mitavio.testsuite.adapter.MediationDetail;
import com.mitavio.testsuite.adapter.NativeAdDialog;
import com.mitavio.testsuite.adapter.SuiteBase;
import com.mitavio.testsuite.adapter.TestIdFragment;
import com.mitavio.testsuite.adapter.TestIdItemView;
import com.mitavio.testsuite.adapter.TestSuiteNavigator;

import org.json.JSONObject;
import org.junit.Rule;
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
 * J5, test ads: Load and Show on the instance rows and the shipped test ids of a network's detail
 * screen, through the network's adapter, for every format; a no-fill, each result on the home row's instance caption,
 * and the instances' filter panel; header bidding through the server's bid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class TestAdsTest {
    @Rule
    public final SuiteTestSupport suite = new SuiteTestSupport("demo", SuiteTestSupport.CONFIG);

    @Test
    public void eachFormat_loadsThenShows_aNoFillFails_theHomeRowShowsTheResults_andTheFilterPicksThem() {
        TsHomeActivity home = suite.loadHome();
        // Network 19 is the adapter's own network id (OmAdNetwork.ID), so every load below goes
        // through OmAdNetworkAdapter.
        TsDetailActivity activity = suite.openNetwork(home, 19);
        // Pager page 2 holds the instance list; page 1 is the shipped test ids.
        InstanceListFragment instances = (InstanceListFragment) activity.pagerAdapter.getItem(2);

        // Rows 0 to 4 are expected to fill; row 5 is the no-fill case checked below.
        for (int position = 0; position < 5; position++) {
            InstanceItemView row = row(instances, position);
            loadThenShow(instances.adapter.getItem(position), row.statusText, row.loadStatusText, row.progress);
        }
        // The instance caption is OK only while every instance tried so far has succeeded.
        assertEquals(AdStatus.OK, instanceCaptionOnHome(home));

        // Row 5 fails through the adapter's no-fill rule, which reports code "201" with "No Fill".
        row(instances, 5).loadStatusText.performClick();
        waitFor(() -> instances.adapter.getItem(5).status == ItemStatus.FAILED);
        // Off screen, the row is rebound from the model.
        idle();
        // The row is fetched again because the view holder read before idle may since have been
        // rebound.
        InstanceItemView noFill = row(instances, 5);
        assertEquals("Load failed", text(noFill.statusText));
        noFill.failedDetails.performClick();
        // The details link shows the AdapterError that the adapter built for the no-fill.
        assertEquals("{code='201', message='No Fill'}", message());
        // A single failed instance turns the home caption from OK to TEST_FAILED.
        assertEquals(AdStatus.TEST_FAILED, instanceCaptionOnHome(home));

        // Format and status chips together: of the loaded ads and the interstitials, the loaded interstitial.
        instances.fab.performClick();
        FilterView filter = instances.filterView;
        // The fragment's filter panel is placed as the first child of the activity's filter
        // container.
        assertEquals(filter, activity.filterView.getChildAt(0));
        filter.interstitialChip.setChecked(true);
        filter.successChip.setChecked(true);
        filter.applyView.performClick();
        idle();
        // Only one row matches both chips: the interstitial that loaded. Row 5 failed, and the
        // other loaded rows are other formats.
        assertEquals(1, instances.adapter.getItemCount());
        assertEquals(5004, instances.adapter.items.get(0).instanceId);
    }

    @Test
    public void theShippedTestIds_loadThenShow_aFailedLoadShowsFailed() {
        TsDetailActivity activity = suite.openNetwork(suite.loadHome(), 19);
        TestIdFragment testIds = (TestIdFragment) activity.pagerAdapter.getItem(1);
        // Rows must be laid out, or testIdRow finds no view holder.
        laidOut(testIds.recyclerView);

        // Network 19's ids in the file, one per format.
        assertEquals(5, testIds.adapter.getItemCount());
        for (int position = 0; position < 5; position++) {
            SuiteBase id = testIds.adapter.getItem(position);
            TestIdItemView row = testIdRow(testIds, position);
            // The ids come ordered by format, so position equals adType: 0 banner, 1 native, 2
            // rewarded video, 3 interstitial, 4 splash.
            assertEquals(position, id.adType);
            assertEquals("Ad Unit ID: " + id.placementId, text(row.unitIdText));
            assertEquals("Not tested", text(row.statusText));
            loadThenShow(id, row.statusText, row.loadStatusText, row.progressBar);
        }

        SuiteBase banner = testIds.adapter.getItem(0);
        // "test-nofill" lowercased contains "nofill", so the adapter's fill check fails and the
        // load reports code "201".
        banner.placementId = "test-nofill";
        // loadThenShow left the button offering Load again, so this click starts a new load with
        // the changed unit id.
        testIdRow(testIds, 0).loadStatusText.performClick();
        waitFor(() -> banner.status == ItemStatus.FAILED);
        assertEquals("Load failed", text(testIdRow(testIds, 0).statusText));
        assertEquals("Ad failed to load", text(testIdRow(testIds, 0).resultText));
        assertEquals("201", banner.error.code);
    }

    @Test
    public void aBidderLoadsWithTheServersBid_anUnknownBidderFails() {
        TsHomeActivity home = suite.loadHome();
        MediationDetail network = new MediationDetail();
        // Id 99 is not a network id used elsewhere in the config, so this network exists only
        // through populateAdapters below.
        network.networkId = 99;
        network.sdkClassName = OmAdNetwork.class.getName();
        network.adapterClassName = OmAdNetworkAdapter.class.getName();
        // The detail screen looks up the adapter through className as well as adapterClassName, so
        // both name the same class.
        network.className = network.adapterClassName;
        network.adUnits = new ArrayList<>();
        network.adUnits.add(unit("hb-unit", 6001));
        // The server bids only for instances its config lists as header bidding.
        AdUnit unknownBidder = unit("hb-unknown", 6002);
        network.adUnits.add(unknownBidder);
        // Registers the network with the loader so that the "mediation_id" extra below resolves to
        // it.
        TestSuiteNavigator.networkInfoLoader.populateAdapters(Collections.singletonList(network));
        Intent intent = new Intent(home, TsDetailActivity.class).putExtra("mediation_id", 99);
        TsDetailActivity activity = Robolectric.buildActivity(TsDetailActivity.class, intent).setup().get();
        idle();
        InstanceListFragment instances = (InstanceListFragment) activity.pagerAdapter.getItem(2);

        row(instances, 0).loadStatusText.performClick();
        row(instances, 1).loadStatusText.performClick();
        // Both loads run at once; the wait ends once neither unit is still WAITING, whether it
        // succeeded or failed.
        waitFor(() -> network.adUnits.stream().allMatch(u -> u.status != ItemStatus.WAITING));

        // "hb-unit" has no "nofill" in it and 6001 does not end in 0, so a load with the server's
        // payload fills.
        assertEquals(ItemStatus.SUCCESS, network.adUnits.get(0).status);
        // No bid exists for 6002, so the suite fails before reaching the adapter, and this message
        // is the suite's own, not an adapter code.
        assertEquals("Load Error: getPayload error", unknownBidder.error.message);
    }

    @Test
    public void bidRequestBody_carriesTheInstanceAndItsToken() throws Exception {
        AdUnit unit = unit("hb-unit", 6001);
        unit.width = 320;
        // width is set but height is left unset, so the body must carry no size at all.
        byte[] body = BidRequestBuilder.buildRequestBody(RuntimeEnvironment.getApplication(), unit, "tok");

        // The body is gzip-compressed JSON; it is inflated and decoded as UTF-8 before parsing.
        JSONObject json = new JSONObject(new String(
                new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes(), StandardCharsets.UTF_8));
        assertEquals("hb-unit", json.getString("pid"));
        // Each bidding instance is an element of "bids2s" that carries its instance id as "iid"
        // and its token.
        assertEquals(6001, json.getJSONArray("bids2s").getJSONObject(0).getInt("iid"));
        assertEquals("tok", json.getJSONArray("bids2s").getJSONObject(0).getString("token"));
        // A size is sent only when both sides are known.
        assertTrue(!json.has("width") && !json.has("height"));
    }

    // A header-bidding banner of test network 99
    static AdUnit unit(String unitId, int instanceId) {
        // mediationId 99 ties the unit to the test network above, and headerBidding 1 makes the
        // suite fetch a bid before loading.
        AdUnit unit = new AdUnit();
        unit.placementId = unitId;
        unit.name = unitId;
        unit.mediationId = 99;
        unit.headerBidding = 1;
        unit.instanceId = instanceId;
        return unit;
    }

    /**
     * Comes back to the home screen (which refilters its list on resume) and reads network 19's
     * instance caption.
     */
    AdStatus instanceCaptionOnHome(TsHomeActivity home) {
        // Pausing and resuming is what makes the home screen refilter and rebind with the latest
        // statuses.
        suite.controller(home).pause().resume();
        idle();
        HomeFragment list = home.homeFragment;
        // The row position is looked up among the visible items, because filtering can move
        // network 19 away from its place in the full list.
        int position = list.adapter.visibleItems.indexOf(TestSuiteNavigator.findMediationDetail(19));
        // Caption index 3 of a network row is its instance caption.
        return caption((AdnViewHolder) list.recyclerView.findViewHolderForAdapterPosition(position), 3).caption.status;
    }

    /**
     * Load, then Show, on a row: it loads, offers Show, shows the ad (banners and natives in the
     * suite's own dialogs) and offers Load again.
     */
    static void loadThenShow(BaseModel ad, TextView status, TextView button, View progress) {
        button.performClick();
        // The progress view is visible while the load is pending.
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> ad.status == ItemStatus.SUCCESS);
        assertEquals("Loaded", text(status));
        // After a successful load, the same button is relabelled to Show.
        assertEquals("Show ad", text(button));

        button.performClick();
        // ad.progress becomes non-null once the show attempt has been recorded on the model.
        waitFor(() -> ad.progress != null);
        assertNull(ad.error);
        assertEquals("Load ad", text(button));
        // Banners and natives are shown in the suite's dialogs; for the other formats this may be
        // null or an earlier dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (ad.adType == 0) {
            // The adapter labels its banner view "Mitavio test banner" followed by the unit id, so
            // the first text starts with that prefix.
            assertTrue(texts(((BannerAdDialog) dialog).adParent).get(0).startsWith("Mitavio test banner"));
        } else if (ad.adType == 1) {
            // "Mitavio test ad" is the title of the adapter's native AdnAdInfo.
            assertTrue(texts(((NativeAdDialog) dialog).adParent).contains("Mitavio test ad"));
        }
        // Robolectric returns null when no dialog has been shown yet in the test.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    static TestIdItemView testIdRow(TestIdFragment testIds, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers lay out first or stay on screen.
        return (TestIdItemView) testIds.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static InstanceItemView row(InstanceListFragment instances, int position) {
        return (InstanceItemView) instances.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }
}
