/*
 * Robolectric tests that drive the ad inspector end to end. Each test gets a SuiteTestSupport rule
 * registered under key "ai-key" with the JSON built by config(), and setUp marks the device for
 * inspection and ties the interstitial to rule 12. Helpers launch the inspector, wait for its
 * asynchronous loads on the main looper and reach rows and tabs through the view pager. State
 * outlives a test: the static placement counter, the TestSuiteHub and InspectorManager singletons
 * and the SDK's static initialized flag, which setInit changes and must put back.
 */
package com.mitavio.testsuite;

import static android.os.Looper.getMainLooper;
import static com.mitavio.testsuite.SuiteTestSupport.idle;
import static com.mitavio.testsuite.SuiteTestSupport.laidOut;
import static com.mitavio.testsuite.SuiteTestSupport.loadInterstitial;
import static com.mitavio.testsuite.SuiteTestSupport.shown;
import static com.mitavio.testsuite.SuiteTestSupport.text;
import static com.mitavio.testsuite.SuiteTestSupport.texts;
import static com.mitavio.testsuite.SuiteTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.inspector.InspectorManager;
import com.mitavio.sdk.inspector.logs.BaseLog;
import com.mitavio.sdk.inspector.logs.InitLog;
import com.mitavio.sdk.inspector.logs.InstanceLog;
import com.mitavio.sdk.inspector.logs.InventoryLog;
import com.mitavio.sdk.inspector.logs.SettingsLog;
import com.mitavio.sdk.inspector.logs.WaterfallLog;
import com.mitavio.sdk.utils.model.BaseInstance;
import com.mitavio.testsuite.adapter.AiHomeFragment;
import com.mitavio.testsuite.adapter.AppViewHolder;
import com.mitavio.testsuite.adapter.DeviceInfoFragment;
import com.mitavio.testsuite.adapter.InspectorViewHolder;
import com.mitavio.testsuite.adapter.InstanceLogView;
import com.mitavio.testsuite.adapter.InstanceViewHolder;
import com.mitavio.testsuite.adapter.LogFilterFragment;
import com.mitavio.testsuite.adapter.Placement;
import com.mitavio.testsuite.adapter.PlacementLists;
import com.mitavio.testsuite.adapter.TabPagerAdapter;
import com.mitavio.testsuite.adapter.TestSuiteHub;
import com.mitavio.testsuite.adapter.UserInfoFragment;
import com.mitavio.testsuite.adapter.WaterfallConditionView;
import com.mitavio.testsuite.adapter.WaterfallViewHolder;
import com.mitavio.testsuite.adinspector.activities.TsAiDetailActivity;
import com.mitavio.testsuite.adinspector.activities.TsAiHomeActivity;
import com.mitavio.testsuite.views.MaxHeightView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The Ad Inspector's jobs, each started through TestSuite.launchAdInspector as a host app would
 * after initialising the SDK and loading ads through network 19's adapter, against the servers'
 * stand-in: J7 home, J8 a placement's logs, J9 shake; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdInspectorTest {
    // The SDK keeps its logs for the whole run, so each test loads into placements of its own.
    static int nextPlacement = 7000;

    /**
     * Instance initialisers run once per test, so each test gets two ids no other test has used;
     * the first test object created gets 7010 and 7011, the next 7020 and 7021. inter is not final
     * because one test moves it.
     */
    int banner = nextPlacement += 10;
    int inter = banner + 1;
    /**
     * Declared after banner and inter because field initialisers run in textual order and config()
     * reads both.
     */
    @Rule
    public final SuiteTestSupport suite = new SuiteTestSupport("ai-key", config());
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Network 19's adtype 31 sets all five type bits. The banner has cache size 2 and one
     * instance. The interstitial has cache size 3, an rfs entry of 60 and two instances, 5006 with
     * hb 1. Rule 12 lists four regions and two tags.
     */
    String config() {
        return "{\"appId\":\"com.example.inspected\",\"plat\":1,\"appName\":\"Inspected App\",\"region\":\"US\","
                + "\"abt\":2,\"testAdn\":19,\"adns\":[{\"id\":19,\"n\":\"Mitavio\",\"descn\":\"Mitavio Ads\",\"adtype\":31}],"
                + "\"pls\":[{\"id\":" + banner + ",\"t\":0,\"n\":\"Home Banner\",\"cs\":2,"
                + "\"ins\":[{\"id\":5001,\"k\":\"banner-1\",\"m\":19,\"n\":\"Mitavio Banner\",\"hb\":0}]},"
                + "{\"id\":" + inter + ",\"t\":3,\"n\":\"Level Interstitial\",\"cs\":3,\"rfs\":{\"2\":60},"
                + "\"ins\":[{\"id\":5005,\"k\":\"inter-1\",\"m\":19,\"n\":\"Om Inter\",\"hb\":0},"
                + "{\"id\":5006,\"k\":\"inter-nofill\",\"m\":19,\"n\":\"Om Inter HB\",\"hb\":1}]}],"
                + "\"rules\":[{\"id\":12,\"name\":\"US high value\",\"region\":[\"US\",\"CA\",\"GB\",\"DE\"],"
                + "\"osv\":[\">=10\"],\"appv\":[\"1.0.0\"],\"tags\":[\"vip=true\",\"level>=10\"]}]}";
    }

    @Before
    public void setUp() {
        // Without this flag launchAdInspector refuses to open, as the last launch test checks.
        InspectorManager.getInstance().setTestDevice(true);
        // Ties the interstitial to rule 12 of the config, whose regions and tags the condition tab
        // shows.
        InspectorManager.getInstance().setMediationRule(inter + "", 12, "US high value");
    }

    /** Loads the interstitial placement's no-fill instance, then its filling one, as mediation does. */
    void loadAds() {
        // The no-fill instance loads first, so its error waterfall is older than the completed
        // one; listed latest first, j8 finds COMPLETED at position 4 and ERROR at 5.
        loadInterstitial(suite.host, "inter-nofill", inter, 5006);
        loadInterstitial(suite.host, "inter-1", inter, 5005);
        idle();
        // Set after the loads, so the interstitial row's latest log is this user id change, which
        // j7 checks.
        OmAds.setUserId("user-7");
    }

    static TabPagerAdapter tabs(TsAiHomeActivity a) {
        return (TabPagerAdapter) ((ViewPager) a.findViewById(R.id.adts_pager)).getAdapter();
    }

    static AiHomeFragment home(TsAiHomeActivity a) {
        return (AiHomeFragment) tabs(a).fragments.get(0);
    }

    /**
     * The home fragment's content view only appears once the init fetch has returned and the list
     * is built.
     */
    TsAiHomeActivity launchAndLoad() {
        TestSuite.launchAdInspector(suite.host);
        TsAiHomeActivity a = suite.open(TsAiHomeActivity.class);
        waitFor(() -> shown(home(a).contentView));
        return a;
    }

    /**
     * laidOut forces a layout so view holders exist. Position 0 is the app header, 1 the banner
     * and 2 the interstitial, in the server's placement order.
     */
    static InspectorViewHolder row(TsAiHomeActivity a, int position) {
        return (InspectorViewHolder) laidOut(home(a).recyclerView).findViewHolderForAdapterPosition(position);
    }

    /**
     * Waits until the log adapter exists and every waterfall log of the interstitial has a rule in
     * the hub. Those rules are stored in the same main-thread step that then refreshes the list.
     */
    LogFilterFragment openLogs(TsAiHomeActivity a) {
        row(a, 2).contentView.performClick();
        TsAiDetailActivity detail = suite.open(TsAiDetailActivity.class);
        LogFilterFragment logs = (LogFilterFragment) detail.getSupportFragmentManager().findFragmentById(R.id.adts_layout_content);
        List<BaseLog> all = InspectorManager.getInstance().getPlacementLog(inter + "").getLogList();
        waitFor(() -> logs.adapter != null && all.stream().filter(l -> l instanceof WaterfallLog)
                .allMatch(TestSuiteHub.Holder.INSTANCE.waterfallDetails::containsKey));
        return logs;
    }

    /**
     * The field is static and shared by later tests, so callers must restore true in a finally.
     */
    static void setInit(boolean init) throws Exception {
        Field field = OmAds.class.getDeclaredField("initialized");
        field.setAccessible(true);
        field.set(null, init);
    }

    @Test
    public void j7_launchOpensTheHomeWithTheServersHeaderEachPlacementAndTheTabs() {
        loadAds();
        TsAiHomeActivity a = launchAndLoad();
        assertTrue(shown(a.headerView));
        RecyclerView rv = laidOut(home(a).recyclerView);
        // Three items: the app header plus one row per placement.
        assertEquals(3, rv.getAdapter().getItemCount());
        AppViewHolder header = (AppViewHolder) rv.findViewHolderForAdapterPosition(0);
        assertEquals("Inspected App", text(header.nameView));
        assertEquals("com.example.inspected", text(header.packageView));

        InspectorViewHolder interRow = row(a, 2);
        assertEquals("Level Interstitial", text(interRow.placementName));
        // Two spaces sit between caption and number; 2 counts the two instances loaded into the
        // interstitial.
        assertEquals("Instance  2", text(interRow.instanceCaption));
        assertEquals("Inventory  1/1", text(interRow.inventoryCaption));
        assertTrue(text(interRow.lastLogCaption).endsWith(" Custom user id changed Success"));

        ((ViewPager) a.findViewById(R.id.adts_pager)).setCurrentItem(1);
        idle();
        DeviceInfoFragment device = (DeviceInfoFragment) tabs(a).fragments.get(1);
        assertEquals(Build.MODEL, text(device.modelView));
        // The device id row opens to the whole id and closes to one line.
        device.getView().findViewById(R.id.adts_layout_device_id).performClick();
        assertEquals(Integer.MAX_VALUE, device.expandableText.getMaxLines());
        // The divider line hides while the id is expanded and returns once it collapses.
        assertFalse(shown(device.deviceIdLineView));
        device.getView().findViewById(R.id.adts_layout_device_id).performClick();
        assertEquals(1, device.expandableText.getMaxLines());
        assertTrue(shown(device.deviceIdLineView));

        // Set before the user tab opens, so its tag count reads one tag.
        OmAds.setCustomTags(Collections.singletonMap("vip", true));

        ((ViewPager) a.findViewById(R.id.adts_pager)).setCurrentItem(2);
        idle();
        UserInfoFragment user = (UserInfoFragment) tabs(a).fragments.get(2);
        assertEquals("user-7", text(user.userIdText));
        assertEquals("US", text(user.regionText));
        // testAdn 19 shows by the network's descn, and abt 2 shows as Group B.
        assertEquals("ON, Mitavio Ads only", text(user.testModeText));
        assertEquals("ON, Group B", text(user.abGroupText));
        assertEquals("1 tag", text(user.tagsText));
        // The tags row opens to every tag and closes to one line.
        user.customTagsLayout.performClick();
        assertEquals("vip: true", text(user.expandableText));
        assertEquals(Integer.MAX_VALUE, user.expandableText.getMaxLines());
        assertTrue(shown(user.expandableText) && shown(user.tagsLine));
        user.customTagsLayout.performClick();
        assertEquals(1, user.expandableText.getMaxLines());
        assertFalse(shown(user.tagsLine));
    }

    @Test
    public void j8_tappingAPlacementListsItsLogsLatestFirstWithFilterConditionAndDialogs() {
        loadAds();
        LogFilterFragment logs = openLogs(launchAndLoad());
        // Header, filter row, then the logs latest first.
        assertEquals(inter, ((Placement) logs.items.get(0)).id);
        // Position 1 is the filter row, so the logs start at position 2.
        assertEquals(3002, ((SettingsLog) logs.items.get(2)).getEventTag());
        assertEquals(InventoryLog.EVENT_IN, ((InventoryLog) logs.items.get(3)).getEventTag());
        assertEquals(WaterfallLog.EVENT_COMPLETED, ((WaterfallLog) logs.items.get(4)).getEventTag());
        assertEquals(WaterfallLog.EVENT_ERROR, ((WaterfallLog) logs.items.get(5)).getEventTag());
        int all = logs.items.size();

        // A status chip matches waterfalls by their event, the init chip init logs by their kind.
        logs.filterItem.filterView.performClick();
        assertTrue(shown(logs.filterView));
        // Its close button slides it out.
        logs.filterView.findViewById(R.id.adts_filter_close).performClick();
        // The slide-out is animated, so the looper is advanced a second before checking that it
        // has gone.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shown(logs.filterView));
        logs.filterItem.filterView.performClick();
        logs.filterView.statusNoFillChip.setChecked(true);
        logs.filterView.initChip.setChecked(true);
        logs.filterView.applyButton.performClick();
        // Two chips checked gives a count of 2; the result is the no-fill waterfall followed by
        // init logs only.
        assertEquals("2", text(logs.filterItem.filterNumView));
        List<Object> shownLogs = logs.items.subList(2, logs.items.size());
        assertEquals(WaterfallLog.EVENT_ERROR, ((BaseLog) shownLogs.get(0)).getEventTag());
        assertTrue(shownLogs.size() > 1 && shownLogs.stream().skip(1).allMatch(l -> l instanceof InitLog));
        // Clearing and applying again restores the whole list, so the size taken before filtering
        // returns.
        logs.filterView.clearButton.performClick();
        logs.filterView.applyButton.performClick();
        assertEquals(all, logs.items.size());

        RecyclerView rv = laidOut(logs.recyclerView);
        WaterfallViewHolder waterfall = (WaterfallViewHolder) rv.findViewHolderForAdapterPosition(4);
        assertTrue(shown(waterfall.tabLayout));
        // Tab index 1 is the condition tab; selecting it puts a WaterfallConditionView into
        // detailContainer.
        waterfall.tabLayout.getTabAt(1).select();
        WaterfallConditionView condition = (WaterfallConditionView) waterfall.detailContainer.getChildAt(0);
        // Four regions show as the first three and an ellipsis.
        assertEquals("US, CA, GB...", text(condition.regionText));
        assertEquals("2 tags", text(condition.tagsText));

        InstanceViewHolder header = (InstanceViewHolder) rv.findViewHolderForAdapterPosition(0);
        header.inventoryLayout.performClick();
        Dialog inventory = ShadowDialog.getLatestDialog();
        assertEquals("Inventory: 1/1", text(inventory.findViewById(R.id.adts_inventory_num)));
        // The 60 seconds come from the config's rfs value for this placement.
        assertEquals("Interval:  60s", text(inventory.findViewById(R.id.adts_inventory_interval)));
        header.instanceLayout.performClick();
        assertEquals("Instance: 2", text(ShadowDialog.getLatestDialog().findViewById(R.id.adts_inventory_num)));
    }

    @Test
    public void j9_aShakeOverTheThresholdOpensTheInspector() {
        // No accelerometer is added by default, so one is added before the base activity registers
        // the shake listener.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        TestSuite.launchAdInspector(suite.host);
        // Opening and closing clears the inspector's open flag, while the shake listener stays
        // registered on the application context.
        suite.close(suite.open(TsAiHomeActivity.class));

        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Time is advanced before each event. Gravity alone on z is below the threshold, so
        // nothing starts.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 0f, 9.8f}).build());
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // An added 15 on x passes the threshold, and the next line expects the inspector's home to
        // have been started.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{15f, 0f, 9.8f}).build());
        suite.open(TsAiHomeActivity.class);
    }

    @Test
    public void aPlacementWithNoStoredRuleStillListsItsLogs() {
        loadAds();
        // Opened before the inspector's home has fetched the placements' rules.
        suite.host.startActivity(new Intent(suite.host, TsAiDetailActivity.class).putExtra("p_id", inter));
        LogFilterFragment logs = (LogFilterFragment) suite.open(TsAiDetailActivity.class)
                .getSupportFragmentManager().findFragmentById(R.id.adts_layout_content);
        assertEquals(inter, ((Placement) logs.items.get(0)).id);
        assertEquals(WaterfallLog.EVENT_COMPLETED, ((WaterfallLog) logs.items.get(4)).getEventTag());
    }

    @Test
    public void logViewsHideAMissingLoadRebindCleanlyAndKeepToTheirMaxHeight() {
        // A waterfall whose first load is missing: its row is hidden and the next keeps number 2.
        InstanceLogView loads = new InstanceLogView(suite.host);
        BaseInstance ins = new BaseInstance("5005", "Om Inter", 19, 0, 0, 0);
        // Arrays.asList accepts the null element that stands for the missing first load.
        loads.setData(new WaterfallLog(WaterfallLog.EVENT_COMPLETED, 0, 12, "US high value",
                Arrays.asList(null, new InstanceLog(InstanceLog.EVENT_FILL, 0, ins, null)), null));
        List<String> rows = texts(loads);
        assertTrue(rows.toString(), rows.contains("2") && rows.contains("Om Inter") && rows.contains("1 instance fail"));

        // A recycled condition view shows again once it has a rule, and drops the tags of the last.
        WaterfallConditionView condition = new WaterfallConditionView(suite.host);
        // Null hides the view; the next rule must make it visible again.
        condition.setData(null);
        PlacementLists rule = new PlacementLists();
        rule.tags = Collections.singletonList("vip=true");
        condition.setData(rule);
        assertTrue(shown(condition));
        // A rule without tags must clear the tag text left over from the previous rule.
        condition.setData(new PlacementLists());
        assertEquals("", text(condition.expandableTagText));

        // The instance dialog's list, measured by a scrolling parent, stops at its maximum height.
        MaxHeightView list = new MaxHeightView(suite.host);
        View tall = new View(suite.host);
        tall.setMinimumHeight(100000);
        list.addView(tall);
        // An UNSPECIFIED height, as a scrolling parent passes it, would otherwise let the very
        // tall child set the height.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals((int) list.maxHeight, list.getMeasuredHeight());
    }

    @Test
    public void launchRefusesWithoutInitOrInspectionAndOpensOnlyOnce() throws Exception {
        InspectorManager.getInstance().setTestDevice(false);
        // Each refusal starts no activity and only logs an error under the MitaVioTS tag, read
        // back below.
        TestSuite.launchAdInspector(suite.host);
        assertNull(shadowOf(app).getNextStartedActivity());
        InspectorManager.getInstance().setTestDevice(true);
        setInit(false);
        try {
            TestSuite.launchAdInspector(suite.host);
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            setInit(true);
        }
        String errors = ShadowLog.getLogsForTag("MitaVioTS").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
        assertTrue(errors.contains("please add you test device first!"));
        assertTrue(errors.contains("please init OM SDK first!"));

        // Open: a second launch stacks nothing, also after a placement's logs were closed.
        TsAiHomeActivity a = launchAndLoad();
        // TsAiBaseActivity counts open screens, so the home screen alone keeps the flag set, also
        // after the detail screen closes.
        TestSuite.launchAdInspector(suite.host);
        assertNull(shadowOf(app).getNextStartedActivity());
        suite.close(openLogs(a).getActivity());
        TestSuite.launchAdInspector(suite.host);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Closed: it opens again.
        suite.close(a);
        TestSuite.launchAdInspector(suite.host);
        suite.open(TsAiHomeActivity.class);
    }

    @Test
    public void aBannerShowsNoInventoryAndAnUnfilledPlacementCountsTheServersCacheSize() {
        loadAds();
        TsAiHomeActivity a = launchAndLoad();
        assertEquals("Home Banner", text(row(a, 1).placementName));
        // The banner row hides its inventory caption.
        assertFalse(shown(row(a, 1).inventoryCaption));

        // Before any fill the SDK knows no inventory size, so the server's "cs" is the total.
        inter = nextPlacement += 10;
        suite.server.register("ai-key", config());
        home(a).retryView.performClick();
        waitFor(() -> row(a, 2) != null && text(row(a, 2).inventoryCaption).equals("Inventory  0/3"));
    }

    @Test
    public void aFailedInitFetchShowsTheErrorAndRetryLoadsAgain() {
        // A body that is not JSON leaves the init fetch with no result, so the error view shows
        // and the tab bar stays hidden.
        suite.server.register("ai-key", "not json");
        TestSuite.launchAdInspector(suite.host);
        TsAiHomeActivity a = suite.open(TsAiHomeActivity.class);
        waitFor(() -> shown(home(a).errorView));
        assertFalse(shown(a.headerView));

        suite.server.register("ai-key", config());
        // Retry runs the init fetch again, now against the valid config.
        home(a).retryView.performClick();
        waitFor(() -> shown(home(a).contentView));
        assertEquals(3, home(a).recyclerView.getAdapter().getItemCount());
    }
}
