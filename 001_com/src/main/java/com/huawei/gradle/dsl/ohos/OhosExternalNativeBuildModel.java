/*
 * Exposes native build path, arguments, ABI filters and C++ flags as four resolved properties.
 */
package com.huawei.gradle.dsl.ohos;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;

public interface OhosExternalNativeBuildModel {
    ResolvedPropertyModel path();
    ResolvedPropertyModel arguments();
    ResolvedPropertyModel abiFilters();
    ResolvedPropertyModel cppFlags();
}
