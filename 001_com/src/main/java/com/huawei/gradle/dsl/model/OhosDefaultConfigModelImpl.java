/*
 * Typed view over a Gradle DSL block that exposes its compatibleSdkVersion entry as a resolved
 * property model.
 */
package com.huawei.gradle.dsl.model;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.model.GradleDslBlockModel;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;
import com.huawei.gradle.dsl.ohos.OhosDefaultConfigModel;

import org.jetbrains.annotations.NotNull;

public class OhosDefaultConfigModelImpl extends GradleDslBlockModel implements OhosDefaultConfigModel {
  /**
   * Protected, so it is created by a subclass or by code in the same package that already holds
   * the parsed block element.
   */
  protected OhosDefaultConfigModelImpl(@NotNull GradlePropertiesDslElement dslElement) {
    super(dslElement);

  }

  @Override
  public ResolvedPropertyModel compatibleSdkVersion() {
    // The key must match the name as written in the build file.
    return getModelForProperty("compatibleSdkVersion");
  }
}
