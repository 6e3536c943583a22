package com.huawei.deveco.sdkmanager.core.domain;

/**
 * A component that another one needs, at a minimum version.
 */
public interface Dependency {
    String getPath();

    String getMinVersion();

    int getApiVersion();
}
