package com.huawei.ohos.zbuild.model;

/**
 * A variant flavor of a module: its dimension, SDK versions and bundle name.
 */
public interface VariantFlavor {
    String getName();

    Integer getCompileSdkVersion();

    String getDimension();

    Integer getCompatibleSdkVersion();

    String getBundleName();
}
