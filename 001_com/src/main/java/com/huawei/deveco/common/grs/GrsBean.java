/*
 * Holds the service addresses one lookup gave for a country, keyed by service name and then by
 * key, with the lookup time and a lifetime, both in milliseconds. toJson and fromJson turn it into
 * the text of a cache file and back, and isExpired compares the bean's age with its lifetime.
 */
package com.huawei.deveco.common.grs;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The service addresses that the region service gave for one country, and how long they hold.
 */
class GrsBean {
    private final String countryCode;

    private final long requestTime;

    private final Map<String, Map<String, String>> services = new HashMap<>();

    /**
     * Lifetime in milliseconds, counted from requestTime; it stays 0 until set, and a bean with
     * lifetime 0 counts as expired at once.
     */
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
        // Makes the inner map for a new service; adding the same service and key again replaces
        // the earlier address.
        services.computeIfAbsent(serviceName, name -> new HashMap<>()).put(key, url);
    }

    String getUrl(String serviceName, String key) {
        Map<String, String> urls = services.get(serviceName);
        // Gives null when either the service or the key is unknown.
        return urls == null ? null : urls.get(key);
    }

    /**
     * The bean as JSON, for the cache file.
     *
     * @return JSON text
     */
    String toJson() {
        JSONObject json = new JSONObject();
        json.put("countryCode", countryCode);
        json.put("requestTime", requestTime);
        json.put("expireAge", expireAge);
        json.put("services", services);
        return json.toJSONString();
    }

    /**
     * A bean read back from {@link #toJson()}.
     *
     * @param text JSON text
     * @return bean
     */
    static GrsBean fromJson(String text) {
        JSONObject json = JSONObject.parseObject(text);
        // getLongValue gives 0 for an absent number, so a file without requestTime or expireAge
        // reads back as an expired bean.
        GrsBean grsBean = new GrsBean(json.getString("countryCode"), json.getLongValue("requestTime"));
        grsBean.setExpireAge(json.getLongValue("expireAge"));
        JSONObject services = json.getJSONObject("services");
        for (String serviceName : services.keySet()) {
            JSONObject urls = services.getJSONObject(serviceName);
            for (String key : urls.keySet()) {
                grsBean.addUrl(serviceName, key, urls.getString(key));
            }
        }
        return grsBean;
    }

    boolean isExpired() {
        // For example, requestTime 1000 and expireAge 500 make the bean expire at time 1500,
        // because the test uses >=.
        return System.currentTimeMillis() - requestTime >= expireAge;
    }
}
