/*
 * Fixed set of project SDK types, each carrying its display name string returned by value().
 */
package com.huawei.deveco.sdkmanager.hos.common.api;

/**
 * HosPrjSdkType
 */
public enum HosPrjSdkType {
    HARMONYOS("HarmonyOS"),
    OPENHARMONY("OpenHarmony");
    private String value;

    HosPrjSdkType(String value) {
        this.value = value;
    }

    /**
     * value
     *
     * @return value
     */
    public String value() {
        return value;
    }
}
