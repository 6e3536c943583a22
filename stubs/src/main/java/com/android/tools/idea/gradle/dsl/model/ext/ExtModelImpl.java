// Stand-in for the Android plug-in's model of the ext block (Gradle DSL model).
package com.android.tools.idea.gradle.dsl.model.ext;

import com.android.tools.idea.gradle.dsl.api.ext.ExtModel;
import com.android.tools.idea.gradle.dsl.api.ext.GradlePropertyModel;
import com.android.tools.idea.gradle.dsl.model.GradleDslBlockModel;
import com.android.tools.idea.gradle.dsl.parser.ext.ExtDslElement;
import org.jetbrains.annotations.NotNull;

public class ExtModelImpl extends GradleDslBlockModel implements ExtModel {
  public ExtModelImpl(@NotNull ExtDslElement dslElement) {
    super(dslElement);
  }

  @Override
  @NotNull
  public GradlePropertyModel findProperty(@NotNull String name) {
    return getModelForProperty(name);
  }
}
