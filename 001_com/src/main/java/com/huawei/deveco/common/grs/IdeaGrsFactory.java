/*
 * Builds a GrsService over an IdeaNetClient, async or sync as requested, and wraps it so each
 * lookup uses the user's country or region read from CountryRegionSetting at call time.
 */
package com.huawei.deveco.common.grs;

import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.common.grs.api.GrsService;
import com.huawei.deveco.common.grs.net.IdeaNetClient;

public final class IdeaGrsFactory {
    public static GrsService create(String cachePath, boolean isAsync){
        if (isAsync) {
            return new WrapperGrs(new AsyncGrs(cachePath, new IdeaNetClient()));
        }

        return new WrapperGrs(new SyncGrs(cachePath, new IdeaNetClient()));
    }

    private static class WrapperGrs implements GrsService {
        private final GrsService grsService;

        WrapperGrs(GrsService grsService){
            this.grsService = grsService;
        }

        @Override
        public String getUrl(String serviceName, String key) {
            return grsService.getUrl(serviceName,
                    key,
                    CountryRegionSetting.getInstance().getUserCountryRegion());
        }

        /**
         * The countryCode argument is not forwarded; the setting's value is used here too, the
         * same as in the two-argument overload.
         */
        @Override
        public String getUrl(String serviceName, String key, String countryCode) {
            return grsService.getUrl(serviceName,
                    key,
                    CountryRegionSetting.getInstance().getUserCountryRegion());
        }
    }
}
