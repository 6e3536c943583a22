package com.huawei.deveco.sdkmanager.core.domain;

/**
 * Meta data of a component package.
 */
public interface Meta {
    String getMetaVersion();
}
