package com.mitavio.testsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.adn.OmAdNetworkAdapter;
import com.mitavio.testsuite.adapter.AdStatus;
import com.mitavio.testsuite.adapter.InstanceStatus;
import com.mitavio.testsuite.adapter.MediationDetail;
import com.mitavio.testsuite.adapter.NetworkInfoLoader;
import com.mitavio.testsuite.adapter.TestSuiteInitializer;
import com.mitavio.testsuite.adapter.TestSuiteNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rules the home list rests on: a network's checks from its installed SDK and adapter and
 * their versions, the app's overall status, what the config gives each network, and the search
 * match.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    @After
    public void tearDown() {
        TestSuiteNavigator.networkInfoLoader = null;
    }

    static MediationDetail network(int id, String sdkClass, String adapterClass) {
        MediationDetail d = new MediationDetail();
        d.networkId = id;
        d.displayName = "Net " + id;
        d.sdkClassName = sdkClass;
        d.className = adapterClass;
        return d;
    }

    @Test
    public void checksFollowInstalledSdkAdapterAndVersions() {
        MediationDetail om = network(19, "com.mitavio.sdk.adn.OmAdNetwork", OmAdNetworkAdapter.class.getName());
        MediationDetail absent = network(2, "com.example.absent.Sdk", "com.example.absent.SdkAdapter");
        // SDK present but not in the version registry: its version is unknown.
        MediationDetail unknownVersion = network(99, "java.lang.String", OmAdNetworkAdapter.class.getName());
        NetworkInfoLoader loader = new NetworkInfoLoader(Arrays.asList(om, absent, unknownVersion));

        assertEquals(AdStatus.OK, om.state.initStatus);
        assertEquals(AdStatus.OK, om.state.loadStatus);
        assertEquals(OmAds.getSDKVersion(), om.sdkVersion);
        assertEquals(OmAdNetworkAdapter.VERSION_NAME, om.adapterVersion);

        assertEquals(AdStatus.ERROR, absent.state.initStatus);
        assertEquals(AdStatus.ERROR, absent.state.loadStatus);
        assertEquals(1000, absent.sdkErrors.get(0).code);
        assertEquals(1002, absent.adapterErrors.get(0).code);
        assertEquals("", absent.adapterVersion);

        assertEquals(AdStatus.WARNING, unknownVersion.state.initStatus);
        assertEquals(1008, unknownVersion.sdkErrors.get(0).code);
        assertEquals(unknownVersion, loader.getAdapter(99));
    }

    @Test
    public void appStatusIsErrorThenUnknownVersionThenOk() {
        MediationDetail om = network(19, "com.mitavio.sdk.adn.OmAdNetwork", OmAdNetworkAdapter.class.getName());
        TestSuiteNavigator.networkInfoLoader = new NetworkInfoLoader(Collections.singletonList(om));
        TestSuiteNavigator.networkInfoLoader.adapterList.add(om);
        InstanceStatus app = new InstanceStatus();
        assertEquals(AdStatus.OK, app.checkStatus());

        om.sdkVersion = "";
        assertEquals(AdStatus.WARNING, app.checkStatus());
        assertEquals(1, app.errorCount);

        app.status = 2;
        assertEquals(AdStatus.ERROR, app.checkStatus());
        assertEquals(2, app.errorCount);
    }

    @Test
    public void configGivesEachNetworkItsKeyTypesAndInstances() throws Exception {
        String config = "{\"adns\":[{\"id\":19,\"descn\":\"Om\",\"adtype\":9}, 5, {\"id\":2,\"descn\":\"Other\",\"adtype\":4}],"
                + "\"ms\":[{\"id\":19,\"k\":\"net-key\"}],"
                + "\"pls\":[{\"id\":1,\"t\":0,\"n\":\"Banner\",\"ins\":[{\"id\":11,\"k\":\"u1\",\"m\":19,\"hb\":1},{\"id\":12,\"k\":\"u2\",\"m\":2}]},"
                + "{\"id\":7,\"t\":7,\"n\":\"Promo\",\"ins\":[{\"id\":13,\"k\":\"u3\",\"m\":19}]}]}";
        // The non-object network entry and the type-7 placement are dropped.
        List<MediationDetail> details = TestSuiteNavigator.buildDetails(TestSuiteInitializer.parseConfig(config));
        assertEquals(2, details.size());

        MediationDetail om = details.get(0);
        assertEquals("net-key", om.appKey);
        assertEquals("com.mitavio.sdk.adn.OmAdNetwork", om.sdkClassName);
        assertEquals(OmAdNetworkAdapter.class.getName(), om.adapterClassName);
        // adtype 9 = banner (bit 0) and interstitial (bit 3); only banner has an instance.
        assertEquals(Arrays.asList(0, 3), Arrays.asList(om.errorCodes.toArray()));
        assertEquals(Collections.singletonList(3), Arrays.asList(om.pendingCodes.toArray()));
        assertEquals(1, om.adUnits.size());
        assertEquals("u1", om.adUnits.get(0).placementId);
        assertEquals(1, om.adUnits.get(0).omPlacementId);
        assertTrue(om.adUnits.get(0).isReady());

        assertEquals(null, details.get(1).appKey);
        assertEquals("u2", details.get(1).adUnits.get(0).placementId);
    }

    @Test
    public void searchMatchesAnyPartOfTheNameIgnoringCase() {
        MediationDetail d = network(19, null, null);
        d.displayName = "Mitavio Ads";
        assertTrue(d.matches("AVIO a"));
        assertFalse(d.matches("other"));
        d.displayName = null;
        assertFalse(d.matches("a"));
    }
}
