/*
 * Carries the license IDs sent in a license request; the setter stores the given collection
 * reference as is.
 */
package com.huawei.deveco.sdkmanager.ohos.core.dto;

import java.util.Collection;

/**
 * Parameters for request license
 *
 */
public class OhLicenseReqDto {
    /**
     * license ID list
     */
    private Collection<String> licenseIds;

    public Collection<String> getLicenseIds() {
        return licenseIds;
    }

    public void setLicenseIds(Collection<String> licenseIds) {
        this.licenseIds = licenseIds;
    }
}
