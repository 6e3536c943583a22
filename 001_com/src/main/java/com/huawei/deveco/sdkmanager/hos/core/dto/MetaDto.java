/*
 * Carries only the meta version string, which it exposes through the Meta interface and fills
 * through a setter.
 */
package com.huawei.deveco.sdkmanager.hos.core.dto;

import com.huawei.deveco.sdkmanager.core.domain.Meta;

/**
 * A meta DTO
 *
 */
public class MetaDto implements Meta {
    private String metaVersion;

    @Override
    public String getMetaVersion() {
        return metaVersion;
    }

    public void setMetaVersion(String metaVersion) {
        this.metaVersion = metaVersion;
    }
}
