package com.huawei.deveco.sdkmanager.ohos.core.dto;

/**
 * Response license id list returned by the http request
 *
 */
public class OhLicenseRspDto {
    /**
     * license ID
     */
    private String licenseId;

    /**
     * URL
     */
    private String url;

    /**
     * Both fields stay null until set; values are stored as given.
     */
    public String getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
