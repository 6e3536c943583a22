// Stand-in for the Android plug-in's model of a module dependency `configuration project(':x')` (Gradle DSL model API).
package com.android.tools.idea.gradle.dsl.api.dependencies;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import org.jetbrains.annotations.NotNull;

public interface ModuleDependencyModel extends DependencyModel {
  /** The module path, such as ":library". */
  @NotNull
  ResolvedPropertyModel path();

  @NotNull
  String name();
}
