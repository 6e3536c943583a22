package com.huawei.ohos.zbuild.model;

/**
 * The default configuration of a module: SDK version and the source sets of main and test code.
 */
public interface DefaultConfigModel {
    Integer getCompatibleSdkVersion();

    SourceSetsProvider getSourceSetsProvider();

    SourceSetsProvider getExtraOhosTestSourceSetsProvider();

    SourceSetsProvider getExtraUnitTestSourceSetsProvider();
}
