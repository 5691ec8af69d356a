package com.mitavio.testsuite;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitavio.sdk.InitConfiguration;
import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.adn.OmAdNetworkAdapter;
import com.mitavio.sdk.mediation.InterstitialAdCallback;
import com.mitavio.stubs.server.TestSuiteServer;
import com.mitavio.testsuite.activities.TsDetailActivity;
import com.mitavio.testsuite.activities.TsHomeActivity;
import com.mitavio.testsuite.adapter.AdnViewHolder;
import com.mitavio.testsuite.adapter.ConnectionFactory;
import com.mitavio.testsuite.adapter.DataStore;
import com.mitavio.testsuite.adapter.DetailBaseView;
import com.mitavio.testsuite.adapter.HomeFragment;
import com.mitavio.testsuite.adapter.ShakeListener;
import com.mitavio.testsuite.adapter.TestSuiteNavigator;
import com.mitavio.testsuite.adapter.TestSuiteSession;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test plumbing, as a rule: the servers' stand-in on 127.0.0.1 holding one app's config with the
 * endpoints pointed at it, a host activity that has initialised the SDK, the screens the suite
 * starts (ended after the test), and idling the main looper until they show.
 */
public class SuiteTestSupport extends ExternalResource {
    // Network 19 (the SDK's own, installed) serves all five formats and fills no instance whose id
    // ends in 0 (5010); network 2's SDK and adapter are absent. Network 99 is not in the list: a
    // bidding test network. The non-object network and the type-7 placement are for the parser.
    public static final String CONFIG = "{\"appId\":\"com.example.host\",\"plat\":1,\"appName\":\"Host App\","
            + "\"adns\":[{\"id\":19,\"n\":\"Mitavio\",\"descn\":\"Mitavio Ads\",\"adtype\":31,"
            + "\"adpvs\":[{\"adpv\":\"2.1.0.0\",\"adnvs\":[\"2.0.9\",\"2.1.0\"]},{\"adpv\":\"2.2.0.0\",\"adnvs\":[\"2.1.0\"]}]},"
            + "5,{\"id\":2,\"n\":\"Other\",\"descn\":\"Other Ads\",\"adtype\":1}],"
            + "\"ms\":[{\"id\":19,\"n\":\"Mitavio\",\"k\":\"net-key\"}],"
            + "\"pls\":[" + placement(1001, 0, "Banner", 19) + "," + placement(1002, 1, "Native", 19) + ","
            + placement(1003, 2, "Rewarded", 19) + "," + placement(1004, 3, "Interstitial", 19) + ","
            + placement(1005, 4, "Splash", 19) + "," + placement(1010, 3, "No fill", 19) + ","
            + placement(2001, 0, "HB", 99) + "," + placement(1999, 7, "Not a test type", 19) + "]}";

    /**
     * Each placement gets one instance whose id is the placement id plus 4000 (1004 gives 5004,
     * 1010 gives 5010). Its unit key is the placement id as text, and hb is 1 only for network 99.
     */
    static String placement(int id, int type, String name, int network) {
        return "{\"id\":" + id + ",\"t\":" + type + ",\"n\":\"" + name + "\",\"ins\":[{\"id\":" + (id + 4000)
                + ",\"k\":\"" + id + "\",\"m\":" + network + ",\"n\":\"" + name + " ins\",\"hb\":" + (network == 99 ? 1 : 0) + "}]}";
    }

    public final String appKey;
    final String config;
    public TestSuiteServer server;
    /** The host app's activity, the SDK initialised with the app key. */
    public Activity host;
    /**
     * These are the controllers open() built. after() ends each one.
     */
    final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** The server answers the app key with the config (none if null). */
    public SuiteTestSupport(String appKey, String config) {
        this.appKey = appKey;
        this.config = config;
    }

    @Override
    protected void before() throws Throwable {
        server = TestSuiteServer.start(0);
        // With a null config the key is never registered, so the server has nothing to answer it
        // with.
        if (config != null) {
            server.register(appKey, config);
        }
        // This is set before the SDK initialises and the suite launches, so their requests reach
        // this server.
        System.setProperty(ConnectionFactory.SERVER_PROPERTY, server.url);
        // Static state of an earlier test's application
        DataStore.initialized = false;
        DataStore.advertisingId = "";
        // Clearing it means the sensor manager of an earlier test's application is not reused.
        ShakeListener.InstanceHolder.INSTANCE.sensorManager = null;
        // setup() takes the host through create, start and resume.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        OmAds.init(host, new InitConfiguration.Builder().appKey(appKey).build(), null);
        // This runs what the init posted to the main looper.
        idle();
    }

    @Override
    protected void after() {
        // close() removes the controller from opened, so the loop takes the first entry until none
        // are left. A for-each loop here would throw ConcurrentModificationException.
        while (!opened.isEmpty()) {
            close(opened.get(0).get());
        }
        // The property is cleared before the server stops, so no later test is sent to its
        // address.
        System.clearProperty(ConnectionFactory.SERVER_PROPERTY);
        server.stop();
        TestSuiteSession.getInstance().clearAll();
        // Logging is turned back on, since tests read the suite's logs through ShadowLog.
        TestSuite.setLogEnable(true);
    }

    /** Builds the activity the suite started last, checking its class. */
    public <T extends Activity> T open(Class<T> type) {
        // Each call takes the oldest started intent not yet taken. If nothing was started it
        // returns null and this line fails.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // The activity is built from the started intent so that its extras reach it.
        ActivityController<T> c = Robolectric.buildActivity(type, started).setup();
        opened.add(c);
        return c.get();
    }

    public ActivityController<? extends Activity> controller(Activity a) {
        // This throws NoSuchElementException for an activity that open() did not build.
        return opened.stream().filter(c -> c.get() == a).findFirst().get();
    }

    /** Ends an activity open() built, as leaving it does. */
    public void close(Activity a) {
        ActivityController<? extends Activity> c = controller(a);
        opened.remove(c);
        // The steps follow the order of leaving a screen: pause, stop, destroy.
        c.pause().stop().destroy();
    }

    /** The host launches the suite for the app key. */
    public TsHomeActivity launch(String key) {
        TestSuite.launch(host, key);
        return open(TsHomeActivity.class);
    }

    /** Launches the suite for this rule's app key and waits for the network list. */
    public TsHomeActivity loadHome() {
        TsHomeActivity a = launch(appKey);
        // The content view is made visible once the network list has loaded.
        waitFor(() -> shown(a.homeFragment.contentView));
        return a;
    }

    /** Taps the network's row on the loaded home screen: the detail screen it opens. */
    public TsDetailActivity openNetwork(TsHomeActivity home, int networkId) {
        HomeFragment list = home.homeFragment;
        // The position in the filtered list is the adapter position. It is -1 if the network is
        // filtered out.
        int position = list.adapter.visibleItems.indexOf(TestSuiteNavigator.findMediationDetail(networkId));
        // Without the layout pass the row has no view holder and this is null.
        laidOut(list.recyclerView).findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.adts_adn_item_view).performClick();
        TsDetailActivity detail = open(TsDetailActivity.class);
        assertEquals(networkId, detail.getIntent().getIntExtra("mediation_id", -1));
        // This lets the detail screen's fragments attach and bind.
        idle();
        return detail;
    }

    /** Loads an interstitial of a placement's instance through network 19's adapter, as mediation does. */
    public static void loadInterstitial(Activity host, String unitId, Object placementId, Object instanceId) {
        // The ids are turned into text, so a null id is sent as "null" and not rejected by Map.of.
        Map<String, Object> params = Map.of("PlacementId", placementId + "", "InstanceId", instanceId + "");
        // Its callbacks are not followed: the SDK's inspector logs record the outcome.
        new OmAdNetworkAdapter().loadInterstitialAd(host, unitId, params, (InterstitialAdCallback) Proxy.newProxyInstance(
                SuiteTestSupport.class.getClassLoader(), new Class<?>[]{InterstitialAdCallback.class}, (p, m, a) -> null));
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, background work running meanwhile; 10 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        // The condition is checked first, so when it already holds nothing is idled. The 10 ms
        // sleeps give background threads time, for about 1000 rounds at most.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); idle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test.
                throw new AssertionError(e);
            }
        }
    }

    public static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    public static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The texts of a view and all its descendants, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // TextView is checked before ViewGroup, so a view of both kinds counts as one text. Groups
        // are walked depth first.
        if (view instanceof TextView) {
            texts.add(text(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The message of the dialog shown last. */
    public static String message() {
        idle();
        // If no dialog was shown this throws NullPointerException. android.R.id.message is the
        // alert dialog's message view.
        return text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message));
    }

    /** Lays the list out tall enough to bind every row. */
    public static RecyclerView laidOut(RecyclerView rv) {
        // The RecyclerView binds only the rows inside its bounds, and 8000 px is tall enough for
        // every row of these lists.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        return rv;
    }

    /** A caption of a home network row. */
    public static DetailBaseView caption(AdnViewHolder row, int index) {
        // The index is the caption's place in the row. TestAdsTest reads index 3, the instance
        // caption.
        return (DetailBaseView) row.captionsContainer.getChildAt(index);
    }
}
