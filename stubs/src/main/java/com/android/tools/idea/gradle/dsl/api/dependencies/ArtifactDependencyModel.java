// Stand-in for the Android plug-in's model of an artifact dependency `configuration 'group:name:version'` (Gradle DSL
// model API); setting a part rewrites the notation.
package com.android.tools.idea.gradle.dsl.api.dependencies;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import org.jetbrains.annotations.NotNull;

public interface ArtifactDependencyModel extends DependencyModel {
  @NotNull
  ResolvedPropertyModel group();

  @NotNull
  ResolvedPropertyModel name();

  @NotNull
  ResolvedPropertyModel version();

  @NotNull
  String compactNotation();
}
