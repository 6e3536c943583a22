package com.huawei.deveco.common.grs;

import java.util.HashMap;
import java.util.Map;

/**
 * The service addresses that the region service gave for one country, and how long they hold.
 */
class GrsBean {
    private final String countryCode;

    private final long requestTime;

    private final Map<String, Map<String, String>> services = new HashMap<>();

    private long expireAge;

    GrsBean(String countryCode, long requestTime) {
        this.countryCode = countryCode;
        this.requestTime = requestTime;
    }

    String getCountryCode() {
        return countryCode;
    }

    void setExpireAge(long expireAge) {
        this.expireAge = expireAge;
    }

    void addUrl(String serviceName, String key, String url) {
        services.computeIfAbsent(serviceName, name -> new HashMap<>()).put(key, url);
    }

    String getUrl(String serviceName, String key) {
        Map<String, String> urls = services.get(serviceName);
        return urls == null ? null : urls.get(key);
    }

    boolean isExpired() {
        return System.currentTimeMillis() - requestTime >= expireAge;
    }
}
