/*
 * Plain request bean for fetching meta, holding the OS type and architecture, the imei value, an
 * experimental flag and a supported version. Each is a string with a getter and setter and no
 * validation, so any field left unset stays null.
 */
package com.huawei.deveco.sdkmanager.hos.core.dto;

/**
 * Gets the request dto of the meta
 *
 */
public class MetaReqDto {
    /**
     * 操作系统类型
     */
    private String osType;

    /**
     * 操作系统架构
     */
    private String osArch;

    /**
     * IMEI
     */
    private String imei;

    /**
     * 实验的FLAG
     */
    private String experimentalFlag;

    /**
     * The supported version
     */
    private String supportVersion;

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getExperimentalFlag() {
        return experimentalFlag;
    }

    public void setExperimentalFlag(String experimentalFlag) {
        this.experimentalFlag = experimentalFlag;
    }

    public String getSupportVersion() {
        return supportVersion;
    }

    public void setSupportVersion(String supportVersion) {
        this.supportVersion = supportVersion;
    }

    public String getOsArch() {
        return osArch;
    }

    public void setOsArch(String osArch) {
        this.osArch = osArch;
    }
}
