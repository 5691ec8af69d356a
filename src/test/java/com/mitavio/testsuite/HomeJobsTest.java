/*
 * Drives the suite's home screen end to end under Robolectric. The SuiteTestSupport rule starts a
 * local TestSuiteServer holding CONFIG under "demo" and initialises the SDK in a host activity
 * before each test. Each test launches the suite, then runs the main looper with waitFor or idle
 * until background fetches or uploads land. It then checks views, dialogs, popups, toasts, logs
 * and the reports the server received. Static state such as TestSuiteNavigator and DataStore
 * persists across screens within a test, so some checks rest on earlier steps, such as leaving the
 * home screen clearing the loader.
 */
package com.mitavio.testsuite;

import static android.os.Looper.getMainLooper;
import static com.mitavio.testsuite.SuiteTestSupport.caption;
import static com.mitavio.testsuite.SuiteTestSupport.idle;
import static com.mitavio.testsuite.SuiteTestSupport.laidOut;
import static com.mitavio.testsuite.SuiteTestSupport.message;
import static com.mitavio.testsuite.SuiteTestSupport.shown;
import static com.mitavio.testsuite.SuiteTestSupport.text;
import static com.mitavio.testsuite.SuiteTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Parcel;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.adn.OmAdNetworkAdapter;
import com.mitavio.testsuite.activities.TsHomeActivity;
import com.mitavio.testsuite.adapter.AdStatus;
import com.mitavio.testsuite.adapter.AdnViewHolder;
import com.mitavio.testsuite.adapter.AppInfoViewHolder;
import com.mitavio.testsuite.adapter.CustomToast;
import com.mitavio.testsuite.adapter.DataStore;
import com.mitavio.testsuite.adapter.DisclaimerDialog;
import com.mitavio.testsuite.adapter.HomeFragment;
import com.mitavio.testsuite.adapter.TestSuiteNavigator;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The home screen's jobs, each started through TestSuite.launch as a host app would after
 * initialising the SDK, against the servers' stand-in on 127.0.0.1: J1 list, J2 search, J3 menu
 * and back, J10 version and logging, J6 upload.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Before each test this starts the server, registers CONFIG for "demo" and runs OmAds.init
     * with that key. After each test it closes every activity built through open(), stops the
     * server, clears the session and turns logging back on.
     */
    @Rule
    public final SuiteTestSupport suite = new SuiteTestSupport("demo", SuiteTestSupport.CONFIG);

    @Test
    public void j1_launchShowsTheAppAndEachNetworkWithItsChecks() throws Exception {
        // launch calls TestSuite.launch from the host and then builds the TsHomeActivity that call
        // started, failing if another activity class was started.
        TsHomeActivity a = suite.launch("demo");
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        // The disclaimer is already showing once setup returns, before waitFor has run the looper
        // for the config fetch.
        assertTrue(disclaimer instanceof DisclaimerDialog && disclaimer.isShowing());
        waitFor(() -> shown(a.homeFragment.contentView));
        assertFalse(shown(a.homeFragment.progress));

        RecyclerView rv = laidOut(a.homeFragment.recyclerView);
        // Three rows: the app header at position 0, then one row per network object in CONFIG's
        // adns (2 and 19). The bare 5 entry adds no row.
        assertEquals(3, rv.getAdapter().getItemCount());
        AppInfoViewHolder header = (AppInfoViewHolder) rv.findViewHolderForAdapterPosition(0);
        assertEquals("Host App", text(header.appNameText));
        assertEquals("com.example.host", text(header.appPkgText));
        // One network fails its checks.
        assertEquals("1", text(header.adnNumText));
        assertEquals(a.getString(R.string.adts_adn_status_failed), text(header.adnStatusText));

        // Most failed checks first: network 2 lacks its SDK and adapter.
        AdnViewHolder other = (AdnViewHolder) rv.findViewHolderForAdapterPosition(1);
        assertEquals("Other Ads", text(other.titleText));
        assertEquals(a.getString(R.string.adts_adapter), text(caption(other, 0).labelText));
        assertEquals(AdStatus.ERROR, caption(other, 0).caption.status);
        assertEquals(AdStatus.ERROR, caption(other, 1).caption.status);

        AdnViewHolder om = (AdnViewHolder) rv.findViewHolderForAdapterPosition(2);
        assertEquals("Mitavio Ads", text(om.titleText));
        // Network 19's captions carry installed versions, adapter first and SDK second, each label
        // followed by " V" and the version read from the classes on the classpath.
        assertEquals(a.getString(R.string.adts_adapter) + " V" + OmAdNetworkAdapter.VERSION_NAME, text(caption(om, 0).labelText));
        assertEquals(a.getString(R.string.adts_sdk) + " V" + OmAds.getSDKVersion(), text(caption(om, 1).labelText));
        assertEquals(AdStatus.OK, caption(om, 1).caption.status);
    }

    @Test
    public void j1_failedFetchShowsTheErrorAndRetryFetchesAgain() throws Exception {
        // No config is registered for "later", so the fetch fails and the error view shows instead
        // of the list.
        TsHomeActivity a = suite.launch("later");
        HomeFragment home = a.homeFragment;
        waitFor(() -> shown(home.errorView));
        assertFalse(shown(home.contentView));

        // Registering the key only after the failure makes the retry succeed, which shows that
        // retry sends a new request rather than reusing the failed result.
        suite.server.register("later", SuiteTestSupport.CONFIG);
        home.retryButton.performClick();
        waitFor(() -> shown(home.contentView));
        assertEquals(3, home.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void j2_searchNarrowsTheNetworksAndClearingBringsThemBack() throws Exception {
        TsHomeActivity a = suite.loadHome();
        shadowOf(a).clickMenuItem(R.id.adts_search);
        assertTrue(shown(a.searchView));

        RecyclerView rv = a.homeFragment.recyclerView;
        // The uppercase "MITA" still matches "Mitavio Ads", leaving two rows: the header and the
        // one matching network at position 1.
        a.searchView.searchEditText.setText("MITA");
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("Mitavio Ads", text(((AdnViewHolder) laidOut(rv).findViewHolderForAdapterPosition(1)).titleText));

        // The close button both restores the full list (header plus both networks) and hides the
        // search view.
        a.searchView.findViewById(R.id.adts_search_close_view).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertFalse(shown(a.searchView));
    }

    @Test
    public void j3_menuShowsTheDeviceIdExitClosesAndBackTwiceLeaves() throws Exception {
        // The binder must be registered before the home screen loads, so that the advertising-id
        // lookup started by the launch binds to it.
        playServicesAnswers("device-42");
        TsHomeActivity a = suite.loadHome();
        // The id is fetched off the main thread; waitFor keeps idling until DataStore holds it.
        waitFor(() -> "device-42".equals(DataStore.getAdvertisingId()));

        shadowOf(a).clickMenuItem(R.id.adts_menu_more);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.adts_device_id).performClick();
        // The device-id item of the overflow popup shows the stored id as the message of a dialog.
        assertEquals("device-42", message());
        ShadowDialog.getLatestDialog().dismiss();

        // The first back press does not finish the activity; it shows the exit toast instead.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        idle();
        assertFalse(a.isFinishing());
        CustomToast toast = (CustomToast) ShadowToast.getLatestToast();
        assertEquals(a.getString(R.string.adts_exit_suite), text(toast.messageView));
        // A second back press finishes the activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(a.isFinishing());
        // Leaving ends the session: the next launch fetches again.
        assertEquals(null, TestSuiteNavigator.networkInfoLoader);

        // A fresh launch is needed because the first activity has finished.
        TsHomeActivity b = suite.loadHome();
        shadowOf(b).clickMenuItem(R.id.adts_menu_more);
        // The popup's exit item finishes the activity at once, without the double back press.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.adts_exit).performClick();
        assertTrue(b.isFinishing());
    }

    // Play services' advertising-id service, answering transaction 1 with the given id
    void playServicesAnswers(String id) {
        // The store package is installed and the Play services start intent is mapped to a binder.
        // Binding to that intent then reaches the onTransact below.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        // The reply is written as a status header with no exception followed by
                        // the id string, and the same answer is returned whatever transaction code
                        // arrives.
                        reply.writeNoException();
                        reply.writeString(id);
                        return true;
                    }
                });
    }

    @Test
    public void j10_versionAndLogSwitch() throws Exception {
        assertEquals("2.0.2", TestSuite.getVersion());
        // Logging is turned off before launch, and the log is cleared, so only this launch's
        // entries are checked.
        TestSuite.setLogEnable(false);
        ShadowLog.clear();
        TsHomeActivity a = suite.loadHome();
        // With logging off, the launch writes no message containing "version" under the suite's
        // tag.
        assertFalse(ShadowLog.getLogsForTag("MitaVioTS").stream().anyMatch(l -> l.msg.contains("version")));

        TestSuite.setLogEnable(true);
        // Retrying the fetch with logging back on is what produces the DEBUG line with the SDK
        // version. The rule's after() turns logging on again regardless.
        a.homeFragment.retryButton.performClick();
        waitFor(() -> ShadowLog.getLogsForTag("MitaVioTS").stream()
                .anyMatch(l -> l.type == Log.DEBUG && l.msg.equals("Mitavio Ads SDK version: " + OmAds.getSDKVersion())));
    }

    @Test
    public void j6_uploadSendsTheReportWithTheTestResults() throws Exception {
        TsHomeActivity a = suite.loadHome();
        // A test id of network 19 has failed to load.
        TestSuiteNavigator.findMediationDetail(19).suites.get(0).setFailure("1001", "no fill");

        // The label switches to the uploading text and the button is disabled synchronously within
        // the click, before the looper runs.
        a.fab.performClick();
        assertEquals(a.getString(R.string.adts_uploading), text(a.fab));
        assertFalse(a.fab.isEnabled());
        waitFor(() -> a.getString(R.string.adts_upload_success).equals(text(a.fab)));

        // The first report the server received for "demo".
        JSONObject report = suite.server.reports("demo").get(0);
        assertEquals("com.example.host", report.getJSONObject("app").getString("id"));
        // adns index 1 is network 19 and index 0 is network 2, matching the home list's order.
        JSONObject om = report.getJSONArray("adns").getJSONObject(1);
        assertEquals(19, om.getInt("id"));
        JSONObject ad = om.getJSONArray("ads").getJSONObject(0);
        assertEquals("test-banner", ad.getString("pid"));
        // Status and message come from the setFailure call made before the upload.
        assertEquals("FAILED", ad.getString("status"));
        assertEquals("no fill", ad.getString("msg"));
        assertEquals("ERROR", report.getJSONArray("adns").getJSONObject(0).getString("sdk"));

        // Two seconds of looper time after the result, the button is enabled again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(a.fab.isEnabled());
    }

    @Test
    public void j6_uploadWithTheServerStoppedFails() throws Exception {
        TsHomeActivity a = suite.loadHome();
        // With the server stopped, the upload fails; the button recovers after the same two
        // seconds as on success.
        suite.server.stop();

        a.fab.performClick();
        waitFor(() -> a.getString(R.string.adts_upload_failed).equals(text(a.fab)));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(a.fab.isEnabled());
    }
}
