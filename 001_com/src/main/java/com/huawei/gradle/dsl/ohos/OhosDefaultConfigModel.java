/*
 * Exposes one resolved property, the compatible SDK version, through a Gradle DSL model.
 */
package com.huawei.gradle.dsl.ohos;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.api.util.GradleDslModel;

public interface OhosDefaultConfigModel extends GradleDslModel {
    ResolvedPropertyModel compatibleSdkVersion();
}
