package com.mitavio.testsuite.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mitavio.testsuite.SuiteTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * E1, the app's test-suite config, fetched through the project's request classes from the servers'
 * stand-in: parsed into TestSuiteConfig, and each failure ending in a null config.
 */
@RunWith(RobolectricTestRunner.class)
public class TestSuiteInitializerTest {
    @Rule
    public final SuiteTestSupport suite = new SuiteTestSupport("demo", SuiteTestSupport.CONFIG);

    private TestSuiteConfig fetch(String appKey) {
        // fetchInitConfig takes the app key from the session, not from a parameter. after() clears
        // the session again.
        TestSuiteSession.getInstance().appKey = appKey;
        return TestSuiteInitializer.fetchInitConfig(RuntimeEnvironment.getApplication());
    }

    @Test
    public void fetchInitConfig_parsesTheAppsConfig() {
        TestSuiteConfig config = fetch("demo");

        assertEquals("com.example.host", config.appPackage);
        assertEquals(1, config.platformId);
        // The non-object network entry is skipped.
        assertEquals(2, config.networks.size());
        assertEquals("Mitavio Ads", config.networks.get(0).displayName);
        assertEquals(Arrays.asList("2.0.9", "2.1.0"), config.networks.get(0).items.get(0).values);
        assertEquals("net-key", config.mediations.get(0).appKey);
        // The type-7 placement is dropped; an instance keeps its network, unit id and bidding flag.
        assertEquals(7, config.placements.size());
        TestSuiteConfig.PlacementConfig.InstanceConfig instance = config.placements.get(6).instances.get(0);
        assertEquals(99, instance.networkId);
        // The instance's unit key "k" is the placement id written as text.
        assertEquals("2001", instance.placementId);
        assertEquals(1, instance.headerBidding);
    }

    @Test
    public void fetchInitConfig_errorStatusAndBrokenBodyGiveNull() {
        // An unknown app key answers 404: the executor throws and the request yields no response.
        ShadowLog.clear();
        // "unknown" was never registered with the server.
        assertNull(fetch("unknown"));
        assertTrue(logged("TestSuite Init Failed: response = null"));

        // A 200 whose body is not a JSON object ends in the parser's exception.
        suite.server.register("broken", "{\"appId\": ");
        ShadowLog.clear();
        assertNull(fetch("broken"));
        assertTrue(logged("End of input"));
    }

    private static boolean logged(String message) {
        // Messages are matched by their start, since the logged text may carry more after it.
        return ShadowLog.getLogsForTag("MitaVioTS").stream().anyMatch(l -> l.msg.startsWith(message));
    }
}
