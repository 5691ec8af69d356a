/*
 * Checks home-list rules without opening any screen. It builds a NetworkInfoLoader over hand-made
 * MediationDetail entries to read SDK status, and computes the app status through InstanceStatus
 * from the loader's adapterList. It also parses CONFIG into details and checks the search match.
 * The loader sits in the static TestSuiteNavigator.networkInfoLoader, which checkStatus reads, so
 * tearDown clears it between tests.
 */
package com.mitavio.testsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
 * The rules the home list rests on beyond J1's path: an unknown SDK version, the app's overall
 * status, what the config gives each network, and the search match.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    @After
    public void tearDown() {
        // Without this reset, the next test would see this test's loader and its adapterList
        // entries.
        TestSuiteNavigator.networkInfoLoader = null;
    }

    /**
     * Builds a minimal detail with only id, name ("Net " plus the id) and the SDK and adapter
     * class names set.
     */
    static MediationDetail network(int id, String sdkClass, String adapterClass) {
        MediationDetail d = new MediationDetail();
        d.networkId = id;
        d.displayName = "Net " + id;
        d.sdkClassName = sdkClass;
        d.className = adapterClass;
        return d;
    }

    @Test
    public void anUnknownSdkVersionWarnsAndTheAppStatusFollowsTheWorstCheck() {
        MediationDetail om = network(19, "com.mitavio.sdk.adn.OmAdNetwork", OmAdNetworkAdapter.class.getName());
        // SDK present but not in the version registry: its version is unknown.
        MediationDetail unknownVersion = network(99, "java.lang.String", OmAdNetworkAdapter.class.getName());
        // Constructing the loader fills each detail's state and sdkErrors, which are checked right
        // after.
        TestSuiteNavigator.networkInfoLoader = new NetworkInfoLoader(Arrays.asList(om, unknownVersion));
        assertEquals(AdStatus.WARNING, unknownVersion.state.sdkStatus);
        assertEquals(1008, unknownVersion.sdkErrors.get(0).code);

        InstanceStatus app = new InstanceStatus();
        TestSuiteNavigator.networkInfoLoader.adapterList.add(om);
        assertEquals(AdStatus.OK, app.checkStatus());
        TestSuiteNavigator.networkInfoLoader.adapterList.add(unknownVersion);
        // One warning network gives an errorCount of 1.
        assertEquals(AdStatus.WARNING, app.checkStatus());
        assertEquals(1, app.errorCount);
        // Networks failing their checks outweigh it.
        app.failedNetworks = 2;
        assertEquals(AdStatus.ERROR, app.checkStatus());
        // With two failed networks and one warning network the count is 2, not 3, so the warning
        // is not added to the failed count.
        assertEquals(2, app.errorCount);
    }

    @Test
    public void configGivesEachNetworkItsKeyClassesTypesAndInstances() throws Exception {
        // Parses the raw CONFIG string, then turns the parsed config into one detail per network
        // object in adns.
        List<MediationDetail> details = TestSuiteNavigator.buildDetails(TestSuiteInitializer.parseConfig(SuiteTestSupport.CONFIG));
        MediationDetail om = details.get(0);
        // The key comes from the "ms" entry whose id is 19.
        assertEquals("net-key", om.appKey);
        assertEquals("com.mitavio.sdk.adn.OmAdNetwork", om.sdkClassName);
        assertEquals(OmAdNetworkAdapter.class.getName(), om.adapterClassName);
        // adtype 31: all five types, each with an instance.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), Arrays.asList(om.supportedTypes.toArray()));
        assertTrue(om.unusedTypes.isEmpty());
        // There are six units: placements 1001 to 1005 and 1010 of network 19. Placement 2001
        // belongs to network 99 and 1999 has type 7, so neither is included.
        assertEquals(6, om.adUnits.size());
        // Units follow the order of pls, so index 3 is placement 1004, the interstitial of type 3.
        assertEquals(1004, om.adUnits.get(3).omPlacementId);
        assertEquals(3, om.adUnits.get(3).adType);

        // Network 2: no key, banner only and no instance for it.
        MediationDetail other = details.get(1);
        assertEquals(null, other.appKey);
        // adtype 1 gives banner (type 0) alone. No placement serves network 2, so banner ends up
        // unused.
        assertEquals(Collections.singletonList(0), Arrays.asList(other.unusedTypes.toArray()));
        assertTrue(other.adUnits.isEmpty());
    }

    @Test
    public void searchMatchesAnyPartOfTheNameIgnoringCase() {
        MediationDetail d = network(19, null, null);
        d.displayName = "Mitavio Ads";
        // "AVIO a" matches the substring "avio A" of "Mitavio Ads" case-insensitively, space
        // included.
        assertTrue(d.matches("AVIO a"));
        assertFalse(d.matches("other"));
        d.displayName = null;
        // A null name matches nothing rather than throwing.
        assertFalse(d.matches("a"));
    }
}
