package com.mitavio.testsuite;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mitavio.sdk.InitConfiguration;
import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.adn.OmAdNetworkAdapter;
import com.mitavio.sdk.inspector.InspectorManager;
import com.mitavio.sdk.inspector.logs.BaseLog;
import com.mitavio.sdk.inspector.logs.InventoryLog;
import com.mitavio.sdk.inspector.logs.SettingsLog;
import com.mitavio.sdk.inspector.logs.WaterfallLog;
import com.mitavio.sdk.mediation.InterstitialAdCallback;
import com.mitavio.stubs.server.TestSuiteServer;
import com.mitavio.testsuite.adapter.AppViewHolder;
import com.mitavio.testsuite.adapter.ConnectionFactory;
import com.mitavio.testsuite.adapter.DataStore;
import com.mitavio.testsuite.adapter.DeviceInfoFragment;
import com.mitavio.testsuite.adapter.HomeFragment2;
import com.mitavio.testsuite.adapter.InspectorViewHolder;
import com.mitavio.testsuite.adapter.InstanceViewHolder;
import com.mitavio.testsuite.adapter.LogFilterFragment;
import com.mitavio.testsuite.adapter.LogViewHolder2;
import com.mitavio.testsuite.adapter.ShakeListener;
import com.mitavio.testsuite.adapter.TabPagerAdapter;
import com.mitavio.testsuite.adapter.TestSuiteHub;
import com.mitavio.testsuite.adapter.UserInfoFragment;
import com.mitavio.testsuite.adapter.WaterfallConditionView;
import com.mitavio.testsuite.adinspector.activities.TsAiDetailActivity;
import com.mitavio.testsuite.adinspector.activities.TsAiHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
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

    TestSuiteServer server;
    Activity host;
    Application app;
    int banner;
    int inter;
    final List<ActivityController<?>> opened = new ArrayList<>();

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
    public void setUp() throws Exception {
        banner = nextPlacement += 10;
        inter = banner + 1;
        server = TestSuiteServer.start(0);
        server.register("ai-key", config());
        System.setProperty(ConnectionFactory.SERVER_PROPERTY, server.url);
        // Static state of an earlier test's application
        DataStore.initialized = false;
        ShakeListener.InstanceHolder.INSTANCE.sensorManager = null;
        app = RuntimeEnvironment.getApplication();
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        host = Robolectric.buildActivity(Activity.class).setup().get();
        OmAds.init(host, new InitConfiguration.Builder().appKey("ai-key").build(), null);
        InspectorManager.getInstance().setTestDevice(true);
        InspectorManager.getInstance().setMediationRule(inter + "", 12, "US high value");
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        System.clearProperty(ConnectionFactory.SERVER_PROPERTY);
        server.stop();
    }

    /** Loads the interstitial placement's no-fill instance, then its filling one, as mediation does. */
    void loadAds() {
        InterstitialAdCallback callback = (InterstitialAdCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{InterstitialAdCallback.class}, (p, m, a) -> null);
        OmAdNetworkAdapter adapter = new OmAdNetworkAdapter();
        adapter.loadInterstitialAd(host, "inter-nofill", params(inter, 5006), callback);
        adapter.loadInterstitialAd(host, "inter-1", params(inter, 5005), callback);
        shadowOf(getMainLooper()).idle();
        OmAds.setUserId("user-7");
    }

    static Map<String, Object> params(int placement, int instance) {
        Map<String, Object> params = new HashMap<>();
        params.put("PlacementId", placement + "");
        params.put("InstanceId", instance + "");
        return params;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        return rv;
    }

    <T extends Activity> T open(Class<T> type) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, started).setup();
        opened.add(c);
        return c.get();
    }

    static HomeFragment2 home(TsAiHomeActivity a) {
        return (HomeFragment2) ((TabPagerAdapter) ((ViewPager) a.findViewById(R.id.adts_pager)).getAdapter()).fragments.get(0);
    }

    TsAiHomeActivity launchAndLoad() throws InterruptedException {
        TestSuite.launchAdInspector(host);
        TsAiHomeActivity a = open(TsAiHomeActivity.class);
        waitFor(() -> shown(home(a).contentView));
        return a;
    }

    static InspectorViewHolder row(TsAiHomeActivity a, int position) {
        return (InspectorViewHolder) laidOut(home(a).recyclerView).findViewHolderForAdapterPosition(position);
    }

    LogFilterFragment openLogs(TsAiHomeActivity a) throws InterruptedException {
        row(a, 2).contentView.performClick();
        TsAiDetailActivity detail = open(TsAiDetailActivity.class);
        LogFilterFragment logs = (LogFilterFragment) detail.getSupportFragmentManager().findFragmentById(R.id.adts_layout_content);
        List<BaseLog> all = InspectorManager.getInstance().getPlacementLog(inter + "").getLogList();
        waitFor(() -> logs.adapter != null && all.stream().filter(l -> l instanceof WaterfallLog)
                .allMatch(TestSuiteHub.Holder.INSTANCE.waterfallDetails::containsKey));
        return logs;
    }

    static void setInit(boolean init) throws Exception {
        Field field = OmAds.class.getDeclaredField("initialized");
        field.setAccessible(true);
        field.set(null, init);
    }

    @Test
    public void j7_launchOpensTheHomeWithTheServersHeaderEachPlacementAndTheTabs() throws Exception {
        loadAds();
        TsAiHomeActivity a = launchAndLoad();
        assertTrue(shown(a.headerView));
        RecyclerView rv = laidOut(home(a).recyclerView);
        assertEquals(3, rv.getAdapter().getItemCount());
        AppViewHolder header = (AppViewHolder) rv.findViewHolderForAdapterPosition(0);
        assertEquals("Inspected App", text(header.nameView));
        assertEquals("com.example.inspected", text(header.packageView));

        InspectorViewHolder interRow = row(a, 2);
        assertEquals("Level Interstitial", text(interRow.placementName));
        assertEquals("Instance  2", text(interRow.instanceCaption));
        assertEquals("Inventory  1/1", text(interRow.inventoryCaption));
        assertTrue(text(interRow.lastLogCaption).endsWith(" Custom user id changed Success"));

        ((ViewPager) a.findViewById(R.id.adts_pager)).setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        DeviceInfoFragment device = (DeviceInfoFragment) ((TabPagerAdapter) ((ViewPager) a.findViewById(R.id.adts_pager))
                .getAdapter()).fragments.get(1);
        assertEquals(Build.MODEL, text(device.modelView));
        device.getView().findViewById(R.id.adts_layout_device_id).performClick();
        assertFalse(device.expandableText.collapsed);
        device.getView().findViewById(R.id.adts_layout_device_id).performClick();
        assertTrue(device.expandableText.collapsed);

        OmAds.setCustomTags(Collections.singletonMap("vip", true));

        ((ViewPager) a.findViewById(R.id.adts_pager)).setCurrentItem(2);
        shadowOf(getMainLooper()).idle();
        UserInfoFragment user = (UserInfoFragment) ((TabPagerAdapter) ((ViewPager) a.findViewById(R.id.adts_pager))
                .getAdapter()).fragments.get(2);
        assertEquals("user-7", text(user.userIdText));
        assertEquals("US", text(user.regionText));
        assertEquals("ON, Mitavio Ads only", text(user.testModeText));
        assertEquals("ON, Group B", text(user.abGroupText));
        user.customTagsLayout.performClick();
        assertFalse(user.expandableText.collapsed);
        user.customTagsLayout.performClick();
        assertTrue(user.expandableText.collapsed);
    }

    @Test
    public void j8_tappingAPlacementListsItsLogsLatestFirstWithFilterConditionAndDialogs() throws Exception {
        loadAds();
        LogFilterFragment logs = openLogs(launchAndLoad());
        // Header, filter row, then the logs latest first.
        assertEquals(inter, ((com.mitavio.testsuite.adapter.Placement) logs.items.get(0)).id);
        assertEquals(3002, ((SettingsLog) logs.items.get(2)).getEventTag());
        assertEquals(InventoryLog.EVENT_IN, ((InventoryLog) logs.items.get(3)).getEventTag());
        assertEquals(WaterfallLog.EVENT_COMPLETED, ((WaterfallLog) logs.items.get(4)).getEventTag());
        assertEquals(WaterfallLog.EVENT_ERROR, ((WaterfallLog) logs.items.get(5)).getEventTag());
        int all = logs.items.size();

        logs.filterItem.filterView.performClick();
        assertTrue(shown(logs.filterView));
        logs.filterView.statusNoFillChip.setChecked(true);
        logs.filterView.applyButton.performClick();
        assertEquals(3, logs.items.size());
        assertEquals(WaterfallLog.EVENT_ERROR, ((BaseLog) logs.items.get(2)).getEventTag());
        logs.filterView.clearButton.performClick();
        logs.filterView.applyButton.performClick();
        assertEquals(all, logs.items.size());

        RecyclerView rv = laidOut(logs.recyclerView);
        LogViewHolder2 waterfall = (LogViewHolder2) rv.findViewHolderForAdapterPosition(4);
        assertTrue(shown(waterfall.tabLayout));
        waterfall.tabLayout.getTabAt(1).select();
        WaterfallConditionView condition = (WaterfallConditionView) waterfall.detailContainer.getChildAt(0);
        assertEquals("US, CA, GB...", text(condition.regionText));
        assertEquals("2 tags", text(condition.tagsText));

        InstanceViewHolder header = (InstanceViewHolder) rv.findViewHolderForAdapterPosition(0);
        header.inventoryLayout.performClick();
        Dialog inventory = ShadowDialog.getLatestDialog();
        assertEquals("Inventory: 1/1", text(inventory.findViewById(R.id.adts_inventory_num)));
        assertEquals("Interval:  60s", text(inventory.findViewById(R.id.adts_inventory_interval)));
        header.instanceLayout.performClick();
        assertEquals("Instance: 2", text(ShadowDialog.getLatestDialog().findViewById(R.id.adts_inventory_num)));
    }

    @Test
    public void j9_aShakeOverTheThresholdOpensTheInspector() throws Exception {
        TestSuite.launchAdInspector(host);
        open(TsAiHomeActivity.class);
        opened.remove(0).pause().stop().destroy();

        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 0f, 9.8f}).build());
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{15f, 0f, 9.8f}).build());
        open(TsAiHomeActivity.class);
    }

    @Test
    public void launchRefusesWithoutInitOrInspectionAndOpensOnlyOnce() throws Exception {
        InspectorManager.getInstance().setTestDevice(false);
        TestSuite.launchAdInspector(host);
        assertNull(shadowOf(app).getNextStartedActivity());
        InspectorManager.getInstance().setTestDevice(true);
        setInit(false);
        try {
            TestSuite.launchAdInspector(host);
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            setInit(true);
        }
        String errors = ShadowLog.getLogsForTag("MitaVioTS").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
        assertTrue(errors.contains("please add you test device first!"));
        assertTrue(errors.contains("please init OM SDK first!"));

        // Open: a second launch stacks nothing, also after a placement's logs were closed.
        TsAiHomeActivity a = launchAndLoad();
        TestSuite.launchAdInspector(host);
        assertNull(shadowOf(app).getNextStartedActivity());
        openLogs(a);
        opened.remove(1).pause().stop().destroy();
        TestSuite.launchAdInspector(host);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Closed: it opens again.
        opened.remove(0).pause().stop().destroy();
        TestSuite.launchAdInspector(host);
        open(TsAiHomeActivity.class);
    }

    @Test
    public void filterMatchesInitByKindOthersByEventAndCombinesChips() throws Exception {
        loadAds();
        LogFilterFragment logs = openLogs(launchAndLoad());
        logs.filterView.initChip.setChecked(true);
        logs.filterView.applyButton.performClick();
        for (Object item : logs.items.subList(2, logs.items.size())) {
            assertEquals(1, ((BaseLog) item).getLogTag());
        }
        assertTrue(logs.items.size() > 2);

        logs.filterView.clearButton.performClick();
        logs.filterView.inventoryInChip.setChecked(true);
        logs.filterView.statusFillChip.setChecked(true);
        logs.filterView.applyButton.performClick();
        assertEquals(4, logs.items.size());
        assertEquals(InventoryLog.EVENT_IN, ((BaseLog) logs.items.get(2)).getEventTag());
        assertEquals(WaterfallLog.EVENT_COMPLETED, ((BaseLog) logs.items.get(3)).getEventTag());
        assertEquals("2", text(logs.filterItem.filterNumView));
    }

    @Test
    public void eachPlacementCountsOnlyItsOwnLoadsAndFallsBackToTheServersCacheSize() throws Exception {
        loadAds();
        TsAiHomeActivity a = launchAndLoad();
        InspectorViewHolder bannerRow = row(a, 1);
        assertEquals("Home Banner", text(bannerRow.placementName));
        // A banner carries no inventory caption; its last log is the SDK-wide settings change.
        assertFalse(shown(bannerRow.inventoryCaption));
        assertTrue(text(bannerRow.lastLogCaption).endsWith(" Custom user id changed Success"));
        for (BaseLog log : InspectorManager.getInstance().getPlacementLog(banner + "").getLogList()) {
            assertFalse(log instanceof WaterfallLog || log instanceof InventoryLog);
        }

        // Before any fill the SDK knows no inventory size, so the server's "cs" is the total.
        inter = nextPlacement += 10;
        server.register("ai-key", config());
        home(a).retryView.performClick();
        waitFor(() -> row(a, 2) != null && text(row(a, 2).inventoryCaption).equals("Inventory  0/3"));
    }

    @Test
    public void aFailedInitFetchShowsTheErrorAndRetryLoadsAgain() throws Exception {
        server.register("ai-key", "not json");
        TestSuite.launchAdInspector(host);
        TsAiHomeActivity a = open(TsAiHomeActivity.class);
        waitFor(() -> shown(home(a).errorView));
        assertFalse(shown(a.headerView));

        server.register("ai-key", config());
        home(a).retryView.performClick();
        waitFor(() -> shown(home(a).contentView));
        assertEquals(3, home(a).recyclerView.getAdapter().getItemCount());
    }
}
