// Stand-in for the Android plug-in's model of the buildscript block of a Gradle build file (Gradle DSL model API).
package com.android.tools.idea.gradle.dsl.api;

import com.android.tools.idea.gradle.dsl.api.dependencies.DependenciesModel;
import com.android.tools.idea.gradle.dsl.api.repositories.RepositoriesModel;
import com.android.tools.idea.gradle.dsl.api.util.GradleDslModel;
import org.jetbrains.annotations.NotNull;

public interface BuildScriptModel extends GradleDslModel {
  @NotNull
  DependenciesModel dependencies();

  @NotNull
  RepositoriesModel repositories();
}
