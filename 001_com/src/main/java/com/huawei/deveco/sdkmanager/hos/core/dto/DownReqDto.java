/*
 * Body of the query for a component's archive download: the device identifier, the OS type and
 * architecture, the component path and version, and the country. All fields are plain strings
 * except the path, and nothing is checked here.
 */
package com.huawei.deveco.sdkmanager.hos.core.dto;

/**
 * Request body of the archive download query.
 */
public class DownReqDto {
    private String imei;
    private String osType;
    private String osArch;
    /**
     * Nests the component path and version as one object in the body.
     */
    private PathDto path;
    private String country;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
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

    public PathDto getPath() {
        return path;
    }

    public void setPath(PathDto path) {
        this.path = path;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
