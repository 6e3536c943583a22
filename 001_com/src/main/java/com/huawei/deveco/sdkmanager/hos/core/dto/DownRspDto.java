/*
 * Holds a download URL and a version type code. The code is a plain int rather than the enum, and
 * it starts at COMMERCIAL's value, 1, until set.
 */
package com.huawei.deveco.sdkmanager.hos.core.dto;

/**
 * HOS SDK 下载API返回
 *
 */
public class DownRspDto {
    private int versionType = VersionType.COMMERCIAL.value();

    private String url;

    public int getVersionType() {
        return versionType;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
