/*
 * Body of the licence query. It asks for the texts of the given licence ids in one language for
 * one country.
 */
package com.huawei.deveco.sdkmanager.hos.core.dto;

import java.util.Set;

/**
 * Request body of the licence query.
 */
public class LicenseReqDto {
    private String language;
    /**
     * A set, so each licence id is requested once even when several components name the same
     * licence.
     */
    private Set<String> licenseIds;
    private String countryCode;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Set<String> getLicenseIds() {
        return licenseIds;
    }

    public void setLicenseIds(Set<String> licenseIds) {
        this.licenseIds = licenseIds;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
