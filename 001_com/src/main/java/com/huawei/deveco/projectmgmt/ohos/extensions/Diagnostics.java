package com.huawei.deveco.projectmgmt.ohos.extensions;

import com.intellij.openapi.extensions.ExtensionPointName;

/**
 * 诊断接口
 *
 */
public interface Diagnostics {
    /**
     * 扩展点
     */
    ExtensionPointName<Diagnostics> EP = ExtensionPointName.<Diagnostics>create("com.huawei.deveco.diagnostics");

    /**
     * 开展诊段
     */
    void diagnose();
}
