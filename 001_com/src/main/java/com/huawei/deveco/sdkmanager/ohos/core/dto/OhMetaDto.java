/*
 * Holds a component's meta version string for the Meta interface; it stays null until
 * setMetaVersion is called.
 */
package com.huawei.deveco.sdkmanager.ohos.core.dto;

import com.huawei.deveco.sdkmanager.core.domain.Meta;

/**
 * Meta package object for remote components
 *
 */
public class OhMetaDto implements Meta {
    private String metaVersion;

    @Override
    public String getMetaVersion() {
        return metaVersion;
    }

    public void setMetaVersion(String metaVersion) {
        this.metaVersion = metaVersion;
    }
}
