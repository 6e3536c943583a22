/*
 * Mutable holder of three strings that a caller fills through setters. Every field stays null
 * until set, and nothing checks osType or osArch against allowed values.
 */
package com.huawei.deveco.sdkmanager.ohos.core.dto;

/**
 * Request body of the component list query.
 */
public class OhArchiveReqDto {
    private String supportVersion;
    private String osType;
    private String osArch;

    public String getSupportVersion() {
        return supportVersion;
    }

    public void setSupportVersion(String supportVersion) {
        this.supportVersion = supportVersion;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getOsArch() {
        return osArch;
    }

    public void setOsArch(String osArch) {
        this.osArch = osArch;
    }
}
