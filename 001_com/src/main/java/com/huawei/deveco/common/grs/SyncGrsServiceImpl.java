/*
 * A process-wide GrsService built lazily from a synchronous IdeaGrsFactory service with a null
 * cache path. Both getUrl overloads read the user's country or region on each call.
 */
package com.huawei.deveco.common.grs;

import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.common.grs.api.GrsService;

public class SyncGrsServiceImpl implements GrsService {
    private final GrsService grsService;

    private SyncGrsServiceImpl(GrsService grsService) {
        this.grsService = grsService;
    }

    /**
     * The JVM initializes this holder, and so creates the single instance, on the first
     * getInstance call; class initialization runs once even under concurrent calls.
     */
    private static class GrsServiceImplHolder {
        static final GrsService GRS_SERVICE = new SyncGrsServiceImpl(IdeaGrsFactory.create(null, false));
    }

    public static GrsService getInstance() {
        return GrsServiceImplHolder.GRS_SERVICE;
    }

    @Override
    public String getUrl(String serviceName, String key) {
        return getUrl(serviceName, key, CountryRegionSetting.getInstance().getUserCountryRegion());
    }

    @Override
    public String getUrl(String serviceName, String key, String countryCode) {
        return grsService.getUrl(serviceName, key, CountryRegionSetting.getInstance().getUserCountryRegion());
    }
}
