// Stand-in for the Gradle plug-in's context of one Gradle project import: the project's path, the models the build
// gave for its modules, and data kept for the import.
package org.jetbrains.plugins.gradle.service.project;

import com.intellij.openapi.util.Key;
import org.gradle.tooling.model.idea.IdeaModule;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ProjectResolverContext {
  @NotNull
  String getProjectPath();

  @Nullable
  <T> T getExtraProject(@Nullable IdeaModule module, @NotNull Class<T> modelClass);

  boolean hasModulesWithModel(@NotNull Class<?> modelClass);

  @Nullable
  <T> T getUserData(@NotNull Key<T> key);

  @NotNull
  <T> T putUserDataIfAbsent(@NotNull Key<T> key, @NotNull T value);
}
