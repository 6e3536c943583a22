/*
 * Describes a native build block through four resolved property models: path, arguments, ABI
 * filters and C++ flags.
 */
package com.huawei.deveco.projectmodel.hos.gradle.dsl.model;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;

public interface ExternalNativeBuildDslModel {
    ResolvedPropertyModel path();
    ResolvedPropertyModel arguments();
    ResolvedPropertyModel abiFilters();
    ResolvedPropertyModel cppFlags();
}
