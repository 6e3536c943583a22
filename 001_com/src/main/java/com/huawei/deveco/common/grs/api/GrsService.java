/*
 * Looks up a URL by service name and key for a country; the two-argument form takes the country
 * from CountryUtil.
 */
package com.huawei.deveco.common.grs.api;

import com.huawei.deveco.common.grs.util.CountryUtil;

public interface GrsService {
    default String getUrl(String serviceName, String key) {
        return getUrl(serviceName, key, CountryUtil.getCountry());
    }

    String getUrl(String serviceName, String key, String countryCode);
}
