// Stand-in for the Android plug-in's model of settings.gradle (Gradle DSL model API): the included module paths.
package com.android.tools.idea.gradle.dsl.api;

import java.io.File;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GradleSettingsModel extends GradleFileModel {
  /** The module paths included, the root project ":" first, such as ":", ":entry". */
  @NotNull
  List<String> modulePaths();

  void addModulePath(@NotNull String modulePath);

  void removeModulePath(@NotNull String modulePath);

  /** The folder of a module path, relative to the settings file's folder unless set by projectDir. */
  @Nullable
  File moduleDirectory(@NotNull String modulePath);
}
