/*
 * Lists device kinds, each with its string name and whether it supports JS debugging, and maps a
 * name string back to its kind.
 */
package com.huawei.deveco.debugger.hos.deployment;

/**
 * DeviceType
 */
public enum DeviceType {
    /**
     * Every constant passes true for JS debug support.
     */
    CAR("car", true), WATCH("watch", true), SMART_WATCH("smartWatch", true), WEARABLE("wearable", true), TV("tv", true),
    TABLET("tablet", true), PHONE("phone", true);

    DeviceType(String deviceName, boolean isSupportJsDebug) {
        this.deviceName = deviceName;
        this.isSupportJsDebug = isSupportJsDebug;
    }

    private String deviceName;

    private boolean isSupportJsDebug;

    public String value() {
        return deviceName;
    }

    public boolean isSupportJsDebug() {
        return isSupportJsDebug;
    }

    /**
     * Matching is exact and case-sensitive: "phone" and any unrecognised name fall to PHONE, so
     * "Watch" returns PHONE. A null name throws NullPointerException from the string switch.
     */
    public static DeviceType getDeviceType(String name) {
        switch (name) {
            case "tv":
                return DeviceType.TV;
            case "smartWatch":
                return DeviceType.SMART_WATCH;
            case "watch":
                return DeviceType.WATCH;
            case "wearable":
                return DeviceType.WEARABLE;
            case "car":
                return DeviceType.CAR;
            case "tablet":
                return DeviceType.TABLET;
            default:
                return DeviceType.PHONE;
        }
    }
}
