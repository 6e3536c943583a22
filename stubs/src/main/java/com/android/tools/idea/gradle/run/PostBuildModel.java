// Stand-in for the Android plug-in's output models of a build, kept on the run configuration the build ran for.
package com.android.tools.idea.gradle.run;

import org.jetbrains.annotations.NotNull;

public class PostBuildModel {
  @NotNull private final OutputBuildAction.PostBuildProjectModels myModels;

  public PostBuildModel(@NotNull OutputBuildAction.PostBuildProjectModels models) {
    myModels = models;
  }
}
