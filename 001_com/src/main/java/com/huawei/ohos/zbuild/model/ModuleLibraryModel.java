package com.huawei.ohos.zbuild.model;

/**
 * A dependency on another module of the project, in one of its variants.
 */
public interface ModuleLibraryModel {
    String getName();

    String getType();

    String getProjectName();

    String getVariantName();
}
