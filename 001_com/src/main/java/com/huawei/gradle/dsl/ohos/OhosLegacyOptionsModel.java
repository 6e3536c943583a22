/*
 * Gradle DSL model exposing a single resolved property, legacy, for the legacy options block.
 */
package com.huawei.gradle.dsl.ohos;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.api.util.GradleDslModel;

public interface OhosLegacyOptionsModel extends GradleDslModel {
    ResolvedPropertyModel legacy();
}
