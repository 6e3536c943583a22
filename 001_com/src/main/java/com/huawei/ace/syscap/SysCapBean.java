/*
 * Root type that Gson maps syscap.json onto, with its devices, development and production keys
 * landing in the three fields. A missing key, or the empty bean returned when reading fails,
 * leaves fields null, so callers null-check each getter.
 */
package com.huawei.ace.syscap;

/**
 * SysCapBean
 */
public class SysCapBean {
    private Devices devices;
    private Development development;
    private Production production;

    public Devices getDevices() {
        return devices;
    }

    public void setDevices(Devices devices) {
        this.devices = devices;
    }

    public Development getDevelopment() {
        return development;
    }

    public void setDevelopment(Development development) {
        this.development = development;
    }

    public Production getProduction() {
        return production;
    }

    public void setProduction(Production production) {
        this.production = production;
    }
}
