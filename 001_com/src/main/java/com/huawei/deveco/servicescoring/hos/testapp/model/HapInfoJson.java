/*
 * Plain data holder pairing a hap path string with a device string; both stay null until set.
 */
package com.huawei.deveco.servicescoring.hos.testapp.model;

public class HapInfoJson {
    private String hapPath;

    private String device;

    public String getHapPath() {
        return hapPath;
    }

    public void setHapPath(String hapPath) {
        this.hapPath = hapPath;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}
