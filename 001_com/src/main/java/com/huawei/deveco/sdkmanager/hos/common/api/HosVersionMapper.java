package com.huawei.deveco.sdkmanager.hos.common.api;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Maps an API version to the HarmonyOS version that brought it, from hos-version-mapper.properties
 * (one "apiVersion=osVersion" line each). An API version that is not listed maps to "".
 */
public enum HosVersionMapper {
    INSTANCE;

    private final Map<String, String> apiToOsVersion = new TreeMap<>();

    HosVersionMapper() {
        Properties properties = new Properties();
        try (InputStream inputStream = getClass().getClassLoader().getResourceAsStream("hos-version-mapper.properties")) {
            if (inputStream != null) {
                properties.load(inputStream);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        properties.stringPropertyNames().forEach(key -> apiToOsVersion.put(key, properties.getProperty(key)));
    }

    public String getOsVersion(int apiVersion) {
        return apiToOsVersion.getOrDefault(String.valueOf(apiVersion), "");
    }

    /**
     * @return a new map from API version to OS version, which the caller may change
     */
    public Map<String, String> getAllOsVersion2Map() {
        return new TreeMap<>(apiToOsVersion);
    }
}
