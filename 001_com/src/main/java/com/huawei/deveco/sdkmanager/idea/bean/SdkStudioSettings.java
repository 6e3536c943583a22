/*
 * Settings bound to one fixed SDK location, given at construction and returned unchanged.
 */
package com.huawei.deveco.sdkmanager.idea.bean;

/**
 * Sdk studio settings
 *
 */
public class SdkStudioSettings extends AbstractSdkStudioSettings {
    private final String location;

    public SdkStudioSettings(String location) {
        this.location = location;
    }

    @Override
    public String getLocation() {
        return location;
    }
}
