// Stand-in for the Android plug-in's model of a file dependency `configuration files('x')` (Gradle DSL model API).
package com.android.tools.idea.gradle.dsl.api.dependencies;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import org.jetbrains.annotations.NotNull;

public interface FileDependencyModel extends DependencyModel {
  @NotNull
  ResolvedPropertyModel file();
}
