package com.huawei.deveco.servicescoring.hos.testapp.model;

/**
 * The device a scoring run tests on, as the results page shows it: its name, system version and
 * API version.
 */
public class DeviceInfo {
    private final String device;
    private final String version;
    private final String api;

    public DeviceInfo(String device, String version, String api) {
        this.device = device;
        this.version = version;
        this.api = api;
    }

    public String getDevice() {
        return device;
    }

    public String getVersion() {
        return version;
    }

    public String getApi() {
        return api;
    }
}
