/*
 * Runs the suite as a host app would and prints what it shows, without asserting anything. Before
 * each run, host-config.json is read into config and registered on the server under APP_KEY, the
 * same key the suite rule initialises the SDK with. home prints the app header row and each
 * network row with its captions. inspector first marks the test device, names a rule for every
 * placement and loads the config's network 19 interstitial instances; only then does it launch the
 * Ad Inspector and print each placement's row and log count.
 */
package com.mitavio.testsuite.example;

import static com.mitavio.testsuite.SuiteTestSupport.caption;
import static com.mitavio.testsuite.SuiteTestSupport.idle;
import static com.mitavio.testsuite.SuiteTestSupport.laidOut;
import static com.mitavio.testsuite.SuiteTestSupport.loadInterstitial;
import static com.mitavio.testsuite.SuiteTestSupport.shown;
import static com.mitavio.testsuite.SuiteTestSupport.waitFor;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mitavio.sdk.inspector.InspectorManager;
import com.mitavio.testsuite.R;
import com.mitavio.testsuite.SuiteTestSupport;
import com.mitavio.testsuite.TestSuite;
import com.mitavio.testsuite.activities.TsHomeActivity;
import com.mitavio.testsuite.adapter.AdnViewHolder;
import com.mitavio.testsuite.adapter.AiHomeFragment;
import com.mitavio.testsuite.adapter.AppInfoViewHolder;
import com.mitavio.testsuite.adapter.AppViewHolder;
import com.mitavio.testsuite.adapter.DetailBaseView;
import com.mitavio.testsuite.adapter.InspectorViewHolder;
import com.mitavio.testsuite.adapter.Placement;
import com.mitavio.testsuite.adapter.TabPagerAdapter;
import com.mitavio.testsuite.adinspector.activities.TsAiHomeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * An example, not a test: does a host app's part (servers' stand-in with host-config.json, SDK
 * init, launch) and prints what the home screen or the Ad Inspector's home shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * The same key initialises the SDK and selects the config that is registered on the server.
     */
    static final String APP_KEY = "shop-app-key";
    // Starts the servers' stand-in and initialises the SDK with the app key from a host activity.
    @Rule
    public final SuiteTestSupport suite = new SuiteTestSupport(APP_KEY, null);
    /**
     * Parsed again before each run; inspector reads its "rules" and "pls" arrays.
     */
    JSONObject config;

    @Before
    public void registerTheConfig() throws Exception {
        // The resource is resolved relative to this class's package.
        try (InputStream in = HostExample.class.getResourceAsStream("host-config.json")) {
            config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Registered under the app key, so the suite's config fetch for that key returns this
        // JSON.
        suite.server.register(APP_KEY, config.toString());
    }

    @Test
    public void home() {
        TsHomeActivity a = suite.loadHome();
        RecyclerView rv = laidOut(a.homeFragment.recyclerView);
        // Position 0 is the app header; the network rows follow from position 1.
        AppInfoViewHolder app = (AppInfoViewHolder) rv.findViewHolderForAdapterPosition(0);
        System.out.println("Home: " + app.appNameText.getText() + " (" + app.appPkgText.getText() + "), "
                + app.adnNumText.getText() + " " + app.adnStatusText.getText());
        for (int i = 1; i < rv.getAdapter().getItemCount(); i++) {
            AdnViewHolder row = (AdnViewHolder) rv.findViewHolderForAdapterPosition(i);
            // The ad types text is trimmed because it can carry surrounding whitespace.
            StringBuilder line = new StringBuilder("  " + row.titleText.getText() + " [" + row.adsTypeText.getText().toString().trim() + "]");
            for (int c = 0; c < row.captionsContainer.getChildCount(); c++) {
                DetailBaseView caption = caption(row, c);
                line.append(" | ").append(caption.labelText.getText()).append(": ").append(caption.caption.status);
            }
            System.out.println(line);
        }
    }

    @Test
    public void inspector() throws Exception {
        // The SDK's server marks the test device and names each placement's rule; the stand-in is told.
        InspectorManager.getInstance().setTestDevice(true);
        // The first rule in the config is given to every placement.
        JSONObject rule = config.getJSONArray("rules").getJSONObject(0);
        // Each network-19 interstitial instance of the config is loaded once through its adapter, as mediation would.
        for (int i = 0; i < config.getJSONArray("pls").length(); i++) {
            JSONObject pl = config.getJSONArray("pls").getJSONObject(i);
            InspectorManager.getInstance().setMediationRule(pl.getString("id"), rule.getInt("id"), rule.getString("name"));
            for (int j = 0; j < pl.getJSONArray("ins").length(); j++) {
                JSONObject in = pl.getJSONArray("ins").getJSONObject(j);
                // Type 3 matches the adapter's interstitial format, and "m" 19 is the adapter's
                // own network id, so no other instance is loaded.
                if (pl.getInt("t") == 3 && in.getInt("m") == 19) {
                    loadInterstitial(suite.host, in.getString("k"), pl.getString("id"), in.getString("id"));
                }
            }
        }
        // The adapter reports and logs its loads through main-thread posts, so they run only when
        // the looper is idled.
        idle();

        TestSuite.launchAdInspector(suite.host);
        TsAiHomeActivity a = suite.open(TsAiHomeActivity.class);
        // The first pager fragment is the inspector's home list.
        AiHomeFragment home = (AiHomeFragment) ((TabPagerAdapter) ((ViewPager) a.findViewById(R.id.adts_pager))
                .getAdapter()).fragments.get(0);
        // The home content stays hidden until its data is ready, so rows are read only after it is
        // shown.
        waitFor(() -> shown(home.contentView));
        RecyclerView rv = laidOut(home.recyclerView);
        AppViewHolder app = (AppViewHolder) rv.findViewHolderForAdapterPosition(0);
        System.out.println("Ad Inspector: " + app.nameView.getText() + " (" + app.packageView.getText() + ")");
        for (int i = 1; i < rv.getAdapter().getItemCount(); i++) {
            InspectorViewHolder row = (InspectorViewHolder) rv.findViewHolderForAdapterPosition(i);
            // The log count comes straight from InspectorManager, looked up by the placement id
            // bound to row i.
            int logs = InspectorManager.getInstance().getPlacementLog(((Placement) home.items.get(i)).id + "").getLogList().size();
            // The inventory caption is printed only when the row shows it.
            System.out.println("  " + row.placementName.getText() + " | " + row.instanceCaption.getText()
                    + (shown(row.inventoryCaption) ? " | " + row.inventoryCaption.getText() : "")
                    + " | last log " + row.lastLogCaption.getText() + " | " + logs + " logs");
        }
    }
}
