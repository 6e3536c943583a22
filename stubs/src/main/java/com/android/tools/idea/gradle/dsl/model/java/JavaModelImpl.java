// Stand-in for the Android plug-in's model of the java block (Gradle DSL model).
package com.android.tools.idea.gradle.dsl.model.java;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.api.java.JavaModel;
import com.android.tools.idea.gradle.dsl.model.GradleDslBlockModel;
import com.android.tools.idea.gradle.dsl.parser.java.JavaDslElement;
import org.jetbrains.annotations.NotNull;

public class JavaModelImpl extends GradleDslBlockModel implements JavaModel {
  public JavaModelImpl(@NotNull JavaDslElement dslElement) {
    super(dslElement);
  }

  @Override
  @NotNull
  public ResolvedPropertyModel sourceCompatibility() {
    return getModelForProperty("sourceCompatibility");
  }

  @Override
  @NotNull
  public ResolvedPropertyModel targetCompatibility() {
    return getModelForProperty("targetCompatibility");
  }
}
