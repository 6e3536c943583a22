/*
 * Typed view over a native-build Gradle DSL block. It exposes the path, arguments, abiFilters and
 * cppFlags entries, each as a resolved property model read from the wrapped element.
 */
package com.huawei.gradle.dsl.model;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.model.GradleDslBlockModel;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;
import com.huawei.gradle.dsl.ohos.OhosExternalNativeBuildModel;

import org.jetbrains.annotations.NotNull;

public class OhosExternalNativeBuildModelImpl extends GradleDslBlockModel implements OhosExternalNativeBuildModel {
  /**
   * Protected, so it is built by a subclass or same-package code that passes in the already-parsed
   * block element.
   */
  protected OhosExternalNativeBuildModelImpl(@NotNull GradlePropertiesDslElement dslElement) {
    super(dslElement);
  }

  @Override
  public ResolvedPropertyModel path() {
    // Each accessor looks up a fixed literal key. Renaming a method does not change which entry in
    // the build file it reads.
    return getModelForProperty("path");
  }

  @Override
  public ResolvedPropertyModel arguments() {
    return getModelForProperty("arguments");
  }

  @Override
  public ResolvedPropertyModel abiFilters() {
    return getModelForProperty("abiFilters");
  }

  @Override
  public ResolvedPropertyModel cppFlags() {
    return getModelForProperty("cppFlags");
  }
}
