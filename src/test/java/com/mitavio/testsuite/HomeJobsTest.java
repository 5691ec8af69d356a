package com.mitavio.testsuite;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Parcel;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitavio.sdk.InitConfiguration;
import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.adn.OmAdNetworkAdapter;
import com.mitavio.stubs.server.TestSuiteServer;
import com.mitavio.testsuite.activities.TsHomeActivity;
import com.mitavio.testsuite.adapter.AdStatus;
import com.mitavio.testsuite.adapter.AdnViewHolder;
import com.mitavio.testsuite.adapter.AppInfoViewHolder;
import com.mitavio.testsuite.adapter.ConnectionFactory;
import com.mitavio.testsuite.adapter.CustomToast2;
import com.mitavio.testsuite.adapter.DataStore;
import com.mitavio.testsuite.adapter.DetailBaseView;
import com.mitavio.testsuite.adapter.HomeFragment;
import com.mitavio.testsuite.adapter.LoadingDialog;
import com.mitavio.testsuite.adapter.TestSuiteNavigator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The home screen's jobs, each started through TestSuite.launch as a host app would after
 * initialising the SDK, against the servers' stand-in on 127.0.0.1: J1 list, J2 search, J3 menu
 * and back, J10 version and logging, J6 upload.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    // Network 19 (the SDK's own, installed) and network 2 (its SDK and adapter absent).
    static final String CONFIG = "{\"appId\":\"com.example.host\",\"plat\":1,\"appName\":\"Host App\","
            + "\"adns\":[{\"id\":19,\"descn\":\"Mitavio Ads\",\"adtype\":1},{\"id\":2,\"descn\":\"Other Ads\",\"adtype\":1}],"
            + "\"ms\":[{\"id\":19,\"k\":\"net-key\"}],"
            + "\"pls\":[{\"id\":1001,\"t\":0,\"n\":\"Banner\",\"ins\":[{\"id\":5001,\"k\":\"unit-1\",\"m\":19,\"n\":\"Om banner\"}]}]}";

    TestSuiteServer server;
    Activity host;

    @Before
    public void setUp() throws Exception {
        server = TestSuiteServer.start(0);
        server.register("demo", CONFIG);
        System.setProperty(ConnectionFactory.SERVER_PROPERTY, server.url);
        // Static state of an earlier test's application
        DataStore.initialized = false;
        DataStore.advertisingId = "";
        host = Robolectric.buildActivity(Activity.class).setup().get();
        OmAds.init(host, new InitConfiguration.Builder().appKey("demo").build(), null);
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        System.clearProperty(ConnectionFactory.SERVER_PROPERTY);
        server.stop();
        TestSuite.setLogEnable(true);
    }

    TsHomeActivity launch(String appKey) {
        TestSuite.launch(host, appKey);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(TsHomeActivity.class, started).setup().get();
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

    static RecyclerView list(TsHomeActivity a) {
        RecyclerView rv = a.homeFragment.recyclerView;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    static String caption(AdnViewHolder row, int index) {
        return ((DetailBaseView) row.captionsContainer.getChildAt(index)).labelText.getText().toString();
    }

    TsHomeActivity launchAndLoad() throws InterruptedException {
        TsHomeActivity a = launch("demo");
        waitFor(() -> shown(a.homeFragment.contentView));
        return a;
    }

    @Test
    public void j1_launchShowsTheAppAndEachNetworkWithItsChecks() throws Exception {
        TsHomeActivity a = launch("demo");
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        assertTrue(disclaimer instanceof LoadingDialog && disclaimer.isShowing());
        waitFor(() -> shown(a.homeFragment.contentView));
        assertFalse(shown(a.homeFragment.progress));

        RecyclerView rv = list(a);
        assertEquals(3, rv.getAdapter().getItemCount());
        AppInfoViewHolder header = (AppInfoViewHolder) rv.findViewHolderForAdapterPosition(0);
        assertEquals("Host App", header.appNameText.getText().toString());
        assertEquals("com.example.host", header.appPkgText.getText().toString());
        // One network fails its checks.
        assertEquals("1", header.adnNumText.getText().toString());
        assertEquals(a.getString(R.string.adts_adn_status_failed), header.adnStatusText.getText().toString());

        // Most failed checks first: network 2 lacks its SDK and adapter.
        AdnViewHolder other = (AdnViewHolder) rv.findViewHolderForAdapterPosition(1);
        assertEquals("Other Ads", other.titleText.getText().toString());
        assertEquals(a.getString(R.string.adts_adapter), caption(other, 0));
        assertEquals(AdStatus.ERROR, ((DetailBaseView) other.captionsContainer.getChildAt(0)).caption.status);
        assertEquals(AdStatus.ERROR, ((DetailBaseView) other.captionsContainer.getChildAt(1)).caption.status);

        AdnViewHolder om = (AdnViewHolder) rv.findViewHolderForAdapterPosition(2);
        assertEquals("Mitavio Ads", om.titleText.getText().toString());
        assertEquals(a.getString(R.string.adts_adapter) + " V" + OmAdNetworkAdapter.VERSION_NAME, caption(om, 0));
        assertEquals(a.getString(R.string.adts_sdk) + " V" + OmAds.getSDKVersion(), caption(om, 1));
        assertEquals(AdStatus.OK, ((DetailBaseView) om.captionsContainer.getChildAt(1)).caption.status);
    }

    @Test
    public void j1_failedFetchShowsTheErrorAndRetryFetchesAgain() throws Exception {
        TsHomeActivity a = launch("later");
        HomeFragment home = a.homeFragment;
        waitFor(() -> shown(home.errorView));
        assertFalse(shown(home.contentView));

        server.register("later", CONFIG);
        home.retryButton.performClick();
        waitFor(() -> shown(home.contentView));
        assertEquals(3, list(a).getAdapter().getItemCount());
    }

    @Test
    public void j2_searchNarrowsTheNetworksAndClearingBringsThemBack() throws Exception {
        TsHomeActivity a = launchAndLoad();
        shadowOf(a).clickMenuItem(R.id.adts_search);
        assertTrue(shown(a.searchView));

        a.searchView.searchEditText.setText("MITA");
        waitFor(() -> list(a).getAdapter().getItemCount() == 2);
        AdnViewHolder row = (AdnViewHolder) list(a).findViewHolderForAdapterPosition(1);
        assertEquals("Mitavio Ads", row.titleText.getText().toString());

        a.searchView.findViewById(R.id.adts_search_close_view).performClick();
        waitFor(() -> list(a).getAdapter().getItemCount() == 3);
        assertFalse(shown(a.searchView));
    }

    @Test
    public void j3_menuShowsTheDeviceIdExitClosesAndBackTwiceLeaves() throws Exception {
        playServicesAnswers("device-42");
        TsHomeActivity a = launchAndLoad();
        waitFor(() -> "device-42".equals(DataStore.getAdvertisingId()));

        shadowOf(a).clickMenuItem(R.id.adts_menu_more);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.adts_device_id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("device-42", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();

        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        shadowOf(getMainLooper()).idle();
        assertFalse(a.isFinishing());
        CustomToast2 toast = (CustomToast2) ShadowToast.getLatestToast();
        assertEquals(a.getString(R.string.adts_exit_suite), toast.messageView.getText().toString());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(a.isFinishing());
        // Leaving ends the session: the next launch fetches again.
        assertEquals(null, TestSuiteNavigator.networkInfoLoader);

        TsHomeActivity b = launchAndLoad();
        shadowOf(b).clickMenuItem(R.id.adts_menu_more);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.adts_exit).performClick();
        assertTrue(b.isFinishing());
    }

    // Play services' advertising-id service, answering transaction 1 with the given id
    void playServicesAnswers(String id) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        reply.writeNoException();
                        reply.writeString(id);
                        return true;
                    }
                });
    }

    @Test
    public void j10_versionAndLogSwitch() throws Exception {
        assertEquals("2.0.2", TestSuite.getVersion());
        TestSuite.setLogEnable(false);
        ShadowLog.clear();
        TsHomeActivity a = launchAndLoad();
        assertFalse(ShadowLog.getLogsForTag("MitaVioTS").stream().anyMatch(l -> l.msg.contains("version")));

        TestSuite.setLogEnable(true);
        a.homeFragment.retryButton.performClick();
        waitFor(() -> ShadowLog.getLogsForTag("MitaVioTS").stream()
                .anyMatch(l -> l.type == Log.DEBUG && l.msg.equals("Mitavio Ads SDK version: " + OmAds.getSDKVersion())));
    }

    @Test
    public void j6_uploadSendsTheReportWithTheTestResults() throws Exception {
        TsHomeActivity a = launchAndLoad();
        // A test ad of network 19 has failed to load.
        TestSuiteNavigator.findMediationDetail(19).adUnits.get(0).setFailure("1001", "no fill");

        a.fab.performClick();
        assertEquals(a.getString(R.string.adts_uploading), a.fab.getText().toString());
        assertFalse(a.fab.isEnabled());
        waitFor(() -> a.getString(R.string.adts_upload_success).equals(a.fab.getText().toString()));

        JSONObject report = server.reports("demo").get(0);
        assertEquals("com.example.host", report.getJSONObject("app").getString("id"));
        JSONObject om = report.getJSONArray("adns").getJSONObject(1);
        assertEquals(19, om.getInt("id"));
        JSONObject ad = om.getJSONArray("ads").getJSONObject(0);
        assertEquals("FAILED", ad.getString("status"));
        assertEquals("no fill", ad.getString("msg"));
        assertEquals("ERROR", report.getJSONArray("adns").getJSONObject(0).getString("sdk"));

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(a.fab.isEnabled());
    }

    @Test
    public void j6_uploadWithTheServerStoppedFails() throws Exception {
        TsHomeActivity a = launchAndLoad();
        server.stop();

        a.fab.performClick();
        waitFor(() -> a.getString(R.string.adts_upload_failed).equals(a.fab.getText().toString()));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(a.fab.isEnabled());
    }
}
