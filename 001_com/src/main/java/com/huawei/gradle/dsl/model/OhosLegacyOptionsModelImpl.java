/*
 * Typed view over a Gradle DSL block that exposes a single entry, keyed legacyApk, as a resolved
 * property model.
 */
package com.huawei.gradle.dsl.model;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.model.GradleDslBlockModel;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;
import com.huawei.gradle.dsl.ohos.OhosLegacyOptionsModel;

import org.jetbrains.annotations.NotNull;

public class OhosLegacyOptionsModelImpl extends GradleDslBlockModel implements OhosLegacyOptionsModel {
  /**
   * Protected, so it is built by a subclass or same-package code that passes in the parsed block
   * element.
   */
  protected OhosLegacyOptionsModelImpl(@NotNull GradlePropertiesDslElement dslElement) {
    super(dslElement);
  }

  @Override
  public ResolvedPropertyModel legacy() {
    // The method is named legacy, but the key read from the build file is legacyApk.
    return getModelForProperty("legacyApk");
  }
}
