/*
 * Exposes the defaultConfig block's single property, the compatible SDK version, as a resolved
 * property model.
 */
package com.huawei.deveco.projectmodel.hos.gradle.dsl.model;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.api.util.GradleDslModel;

public interface DefaultConfigDslModel extends GradleDslModel {
    ResolvedPropertyModel compatibleSdkVersion();
}
