package com.huawei.ohos.zbuild.model;

/**
 * A build type of a module, as the Gradle plug-in's model gives it.
 */
public interface BuildType {
    String getName();

    SigningConfig getSigningConfig();
}
