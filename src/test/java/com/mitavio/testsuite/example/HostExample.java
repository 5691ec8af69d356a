package com.mitavio.testsuite.example;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mitavio.sdk.InitConfiguration;
import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.adn.OmAdNetworkAdapter;
import com.mitavio.sdk.inspector.InspectorManager;
import com.mitavio.sdk.mediation.InterstitialAdCallback;
import com.mitavio.stubs.server.TestSuiteServer;
import com.mitavio.testsuite.R;
import com.mitavio.testsuite.TestSuite;
import com.mitavio.testsuite.activities.TsHomeActivity;
import com.mitavio.testsuite.adapter.AdnViewHolder;
import com.mitavio.testsuite.adapter.AppInfoViewHolder;
import com.mitavio.testsuite.adapter.AppViewHolder;
import com.mitavio.testsuite.adapter.ConnectionFactory;
import com.mitavio.testsuite.adapter.DetailBaseView;
import com.mitavio.testsuite.adapter.HomeFragment2;
import com.mitavio.testsuite.adapter.InspectorViewHolder;
import com.mitavio.testsuite.adapter.Placement;
import com.mitavio.testsuite.adapter.TabPagerAdapter;
import com.mitavio.testsuite.adinspector.activities.TsAiHomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * An example, not a test: does a host app's part (servers' stand-in with host-config.json, SDK
 * init, launch) and prints what the home screen or the Ad Inspector's home shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    static final String APP_KEY = "shop-app-key";
    TestSuiteServer server;
    JSONObject config;
    Activity host;

    @Before
    public void startServerAndSdk() throws Exception {
        try (InputStream in = HostExample.class.getResourceAsStream("host-config.json")) {
            config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        server = TestSuiteServer.start(0);
        server.register(APP_KEY, config.toString());
        System.setProperty(ConnectionFactory.SERVER_PROPERTY, server.url);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        OmAds.init(host, new InitConfiguration.Builder().appKey(APP_KEY).build(), null);
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        System.clearProperty(ConnectionFactory.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void home() throws Exception {
        TestSuite.launch(host, APP_KEY);
        TsHomeActivity a = open(TsHomeActivity.class);
        waitFor(() -> a.homeFragment.contentView.getVisibility() == View.VISIBLE);
        RecyclerView rv = laidOut(a.homeFragment.recyclerView);
        AppInfoViewHolder app = (AppInfoViewHolder) rv.findViewHolderForAdapterPosition(0);
        System.out.println("Home: " + app.appNameText.getText() + " (" + app.appPkgText.getText() + "), "
                + app.adnNumText.getText() + " " + app.adnStatusText.getText());
        for (int i = 1; i < rv.getAdapter().getItemCount(); i++) {
            AdnViewHolder row = (AdnViewHolder) rv.findViewHolderForAdapterPosition(i);
            StringBuilder line = new StringBuilder("  " + row.titleText.getText() + " [" + row.adsTypeText.getText().toString().trim() + "]");
            for (int c = 0; c < row.captionsContainer.getChildCount(); c++) {
                DetailBaseView caption = (DetailBaseView) row.captionsContainer.getChildAt(c);
                line.append(" | ").append(caption.labelText.getText()).append(": ").append(caption.caption.status);
            }
            System.out.println(line);
        }
    }

    @Test
    public void inspector() throws Exception {
        // The SDK's server marks the test device and names each placement's rule; the stand-in is told.
        InspectorManager.getInstance().setTestDevice(true);
        JSONObject rule = config.getJSONArray("rules").getJSONObject(0);
        // Each network-19 interstitial instance of the config is loaded once through its adapter, as mediation would.
        OmAdNetworkAdapter adapter = new OmAdNetworkAdapter();
        InterstitialAdCallback callback = (InterstitialAdCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{InterstitialAdCallback.class}, (p, m, args) -> null);
        for (int i = 0; i < config.getJSONArray("pls").length(); i++) {
            JSONObject pl = config.getJSONArray("pls").getJSONObject(i);
            InspectorManager.getInstance().setMediationRule(pl.getString("id"), rule.getInt("id"), rule.getString("name"));
            for (int j = 0; j < pl.getJSONArray("ins").length(); j++) {
                JSONObject in = pl.getJSONArray("ins").getJSONObject(j);
                if (pl.getInt("t") == 3 && in.getInt("m") == 19) {
                    adapter.loadInterstitialAd(host, in.getString("k"),
                            Map.of("PlacementId", pl.getString("id"), "InstanceId", in.getString("id")), callback);
                }
            }
        }
        shadowOf(getMainLooper()).idle();

        TestSuite.launchAdInspector(host);
        TsAiHomeActivity a = open(TsAiHomeActivity.class);
        HomeFragment2 home = (HomeFragment2) ((TabPagerAdapter) ((ViewPager) a.findViewById(R.id.adts_pager))
                .getAdapter()).fragments.get(0);
        waitFor(() -> home.contentView.getVisibility() == View.VISIBLE);
        RecyclerView rv = laidOut(home.recyclerView);
        AppViewHolder app = (AppViewHolder) rv.findViewHolderForAdapterPosition(0);
        System.out.println("Ad Inspector: " + app.nameView.getText() + " (" + app.packageView.getText() + ")");
        for (int i = 1; i < rv.getAdapter().getItemCount(); i++) {
            InspectorViewHolder row = (InspectorViewHolder) rv.findViewHolderForAdapterPosition(i);
            int logs = InspectorManager.getInstance().getPlacementLog(((Placement) home.items.get(i)).id + "").getLogList().size();
            System.out.println("  " + row.placementName.getText() + " | " + row.instanceCaption.getText()
                    + (row.inventoryCaption.getVisibility() == View.VISIBLE ? " | " + row.inventoryCaption.getText() : "")
                    + " | last log " + row.lastLogCaption.getText() + " | " + logs + " logs");
        }
    }

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
                .setup().get();
    }

    static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        return rv;
    }

    /** Idles the main looper while the screen's background fetch runs, for at most 10 s. */
    static void waitFor(BooleanSupplier shown) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !shown.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("the screen did not load", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
        }
    }
}
