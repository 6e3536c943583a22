package com.huawei.deveco.projectmodel.ohos.util;

/**
 * 模型包安装器
 */
public enum PackageType {
    /**
     * Node Package Manager
     */
    NPM,

    /**
     * OpenHarmony Package Manager
     */
    OHPM
}
