package com.huawei.deveco.sdkmanager.hos.core.dto;

/**
 * Path and version of a component, as the download request names it.
 */
public class PathDto {
    private String path;
    private String version;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
