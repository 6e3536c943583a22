// Stand-in for the Android plug-in's model of a dependencies block of a Gradle build file (Gradle DSL model API).
package com.android.tools.idea.gradle.dsl.api.dependencies;

import com.android.tools.idea.gradle.dsl.api.util.GradleDslModel;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DependenciesModel extends GradleDslModel {
  @NotNull
  List<DependencyModel> all();

  @NotNull
  List<ArtifactDependencyModel> artifacts();

  @NotNull
  List<ArtifactDependencyModel> artifacts(@NotNull String configurationName);

  @NotNull
  List<ModuleDependencyModel> modules();

  @NotNull
  List<FileDependencyModel> files();

  @NotNull
  List<FileTreeDependencyModel> fileTrees();

  void addArtifact(@NotNull String configurationName, @NotNull String compactNotation);

  void addArtifact(@NotNull String configurationName, @NotNull ArtifactDependencySpec dependency);

  void addModule(@NotNull String configurationName, @NotNull String path);

  void addFile(@NotNull String configurationName, @NotNull String file);

  void addFileTree(@NotNull String configurationName, @NotNull String dir, @Nullable List<String> includes,
                   @Nullable List<String> excludes);

  void remove(@NotNull DependencyModel dependency);
}
