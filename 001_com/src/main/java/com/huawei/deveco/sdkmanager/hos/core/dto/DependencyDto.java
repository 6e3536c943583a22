/*
 * Describes one dependency by component path, minimum version and API version. Each is a plain
 * bean property with no checks, so path and minVersion stay null until set.
 */
package com.huawei.deveco.sdkmanager.hos.core.dto;

import com.huawei.deveco.sdkmanager.core.domain.Dependency;

/**
 * A dependency implementation
 *
 */
public class DependencyDto implements Dependency {
    private String path;
    private String minVersion;
    /**
     * Defaults to 0, so a dependency whose API version is never set reports API 0.
     */
    private int apiVersion = 0;

    @Override
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    /**
     * 获取API版本,默认API 0
     *
     * @return API VERSION
     */
    public int getApiVersion() {
        return apiVersion;
    }

    /**
     * 设置API版本，默认 API 0
     *
     * @param apiVersion API版本
     */
    public void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }
}
