package com.mitavio.testsuite.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mitavio.stubs.server.TestSuiteServer;

import org.junit.After;
import org.junit.Before;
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

    private static final String CONFIG = "{\"appId\":\"com.example.host\",\"plat\":1,\"appName\":\"Host\","
            + "\"adns\":[{\"id\":19,\"n\":\"Mitavio\",\"descn\":\"Mitavio Ads\",\"adtype\":31,"
            + "\"adpvs\":[{\"adpv\":\"2.0.2\",\"adnvs\":[\"2.0.1\",\"2.0.2\"]}]}],"
            + "\"ms\":[{\"id\":19,\"n\":\"Mitavio\",\"k\":\"net-key\"}],"
            + "\"pls\":[{\"id\":1001,\"t\":0,\"n\":\"Banner\",\"ins\":[{\"id\":5002,\"k\":\"unit-1\",\"m\":19,\"n\":\"HB\",\"hb\":1}]},"
            + "{\"id\":1999,\"t\":7,\"n\":\"Not a test type\"}]}";

    private TestSuiteServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSuiteServer.start(0);
        System.setProperty(ConnectionFactory.SERVER_PROPERTY, server.url);
    }

    @After
    public void tearDown() {
        System.clearProperty(ConnectionFactory.SERVER_PROPERTY);
        server.stop();
    }

    private TestSuiteConfig fetch(String appKey) {
        TestSuiteSession.getInstance().tag = appKey;
        return TestSuiteInitializer.fetchInitConfig(RuntimeEnvironment.getApplication());
    }

    @Test
    public void fetchInitConfig_parsesTheAppsConfig() {
        server.register("demo", CONFIG);

        TestSuiteConfig config = fetch("demo");

        assertEquals("com.example.host", config.appPackage);
        assertEquals(1, config.platformId);
        assertEquals("Mitavio Ads", config.networks.get(0).groupName);
        assertEquals(Arrays.asList("2.0.1", "2.0.2"), config.networks.get(0).items.get(0).values);
        assertEquals("net-key", config.platforms.get(0).platformName);
        // The type-7 placement is dropped; the instance keeps its unit id and bidding flag.
        assertEquals(1, config.groups.size());
        TestSuiteConfig.PlacementConfig.InstanceConfig instance = config.groups.get(0).instances.get(0);
        assertEquals("unit-1", instance.placementId);
        assertEquals(19, instance.instanceStatus);
        assertEquals(1, instance.priority);
    }

    @Test
    public void fetchInitConfig_errorStatusAndBrokenBodyGiveNull() {
        // An unknown app key answers 404: the executor throws and the request yields no response.
        ShadowLog.clear();
        assertNull(fetch("unknown"));
        assertTrue(logged("TestSuite Init Failed: response = null"));

        // A 200 whose body is not a JSON object ends in the parser's exception.
        server.register("broken", "{\"appId\": ");
        ShadowLog.clear();
        assertNull(fetch("broken"));
        assertTrue(logged("End of input"));
    }

    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("MitaVioTS").stream().anyMatch(l -> l.msg.startsWith(message));
    }
}
