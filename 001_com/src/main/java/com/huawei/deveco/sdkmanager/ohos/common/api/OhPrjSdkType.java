/*
 * Enumerates project SDK types, each carrying the string key that handlers are looked up by.
 */
package com.huawei.deveco.sdkmanager.ohos.common.api;

/**
 * OH-SDK Project Type
 *
 */
public enum OhPrjSdkType {
    OPENHARMONY("OpenHarmony");

    private final String value;

    OhPrjSdkType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
