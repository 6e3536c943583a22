// Stand-in for the Android plug-in's model of the java block of a Gradle build file (Gradle DSL model API).
package com.android.tools.idea.gradle.dsl.api.java;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.api.util.GradleDslModel;
import org.jetbrains.annotations.NotNull;

public interface JavaModel extends GradleDslModel {
  @NotNull
  ResolvedPropertyModel sourceCompatibility();

  @NotNull
  ResolvedPropertyModel targetCompatibility();
}
