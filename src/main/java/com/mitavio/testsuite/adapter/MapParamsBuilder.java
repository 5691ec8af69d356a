/*
 * Builds the parameter maps for a placement from mediation and ad-unit data: base parameters,
 * placement parameters and bid parameters. The same placement id is repeated under several key
 * names: "pid", "InstanceKey" and "PlacementId", and in the base map also "InstanceId".
 */
package com.mitavio.testsuite.adapter;

import android.text.TextUtils;

import com.mitavio.sdk.banner.AdSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapParamsBuilder {

    /**
     * AppKey falls back to the placement id when the mediation app key is null or empty, so an
     * empty app key with placement "p1" gives "p1" for all five entries.
     */
    public static Map<String, Object> buildBaseParams(MediationDetail adn, SuiteBase adObj) {
        Map map = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(adn.appKey)) {
            map.put("AppKey", adn.appKey);
        } else {
            map.put("AppKey", adObj.placementId);
        }
        map.put("pid", adObj.placementId);
        map.put("InstanceKey", adObj.placementId);
        map.put("InstanceId", adObj.placementId);
        map.put("PlacementId", adObj.placementId);
        return map;
    }

    public static Map<String, Object> buildPlacementParams(MediationDetail adn, AdUnit adInstance,
                                                           String payLoad) {
        Map<String, Object> initParams = new HashMap<>();
        initParams.put("AppKey", adn.appKey);
        // For network id 7, "zoneIds" lists the non-empty placement ids of every ad unit of this
        // mediation, skipping null units; it is an empty list when there are none.
        if (adn.networkId == 7) {
            List<String> idLst = new ArrayList<>();
            if (adn.adUnits != null && !adn.adUnits.isEmpty()) {
                for (AdUnit unit : adn.adUnits) {
                    if (unit != null && !TextUtils.isEmpty(unit.placementId)) {
                        idLst.add(unit.placementId);
                    }
                }
            }
            initParams.put("zoneIds", idLst);
        }
        // "pay_load" is present only for a non-empty payload.
        if (!TextUtils.isEmpty(payLoad)) {
            initParams.put("pay_load", payLoad);
        }
        // Network 19 uses the unit's omPlacementId as a string for the three id keys; every other
        // network uses the unit's own placementId, and "InstanceId" is always the string form of
        // instanceId.
        if (adn.networkId == 19) {
            String placementId = String.valueOf(adInstance.omPlacementId);
            initParams.put("InstanceKey", placementId);
            initParams.put("PlacementId", placementId);
            initParams.put("pid", placementId);
        } else {
            initParams.put("InstanceKey", adInstance.placementId);
            initParams.put("PlacementId", adInstance.placementId);
            initParams.put("pid", adInstance.placementId);
        }
        initParams.put("InstanceId", String.valueOf(adInstance.instanceId));
        initParams.put("AdnObject", adInstance.adnObject);
        return initParams;
    }

    public static Map<String, Object> buildBidParams(AdUnit adInstance) {
        Map<String, Object> map = new HashMap<>();
        // The app key comes from the mediation detail found for the unit's mediationId;
        // "banner_size" is added only when the unit has a banner size.
        map.put("app_key", TestSuiteNavigator.findMediationDetail(adInstance.mediationId).appKey);
        map.put("placement_id", adInstance.placementId);
        map.put("om_placement_id", adInstance.omPlacementId);
        map.put("ad_type", adInstance.adType);
        AdSize bannerSize = adInstance.bannerSize;
        if (null != bannerSize) {
            map.put("banner_size", bannerSize);
        }
        return map;
    }
}
