// Stand-in for the Android plug-in's model of a file-tree dependency `configuration fileTree(dir: 'x', include: [...])`
// (Gradle DSL model API).
package com.android.tools.idea.gradle.dsl.api.dependencies;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import org.jetbrains.annotations.NotNull;

public interface FileTreeDependencyModel extends DependencyModel {
  @NotNull
  ResolvedPropertyModel dir();

  @NotNull
  ResolvedPropertyModel includes();

  @NotNull
  ResolvedPropertyModel excludes();
}
