// Stand-in for the Android plug-in's action that a Gradle build runs to hand back the models of the build's output
// (by module). Gradle runs here as a command, which runs no such action, so no output models come back.
package com.android.tools.idea.gradle.run;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class OutputBuildAction {
  @NotNull private final List<String> myGradlePaths;

  public OutputBuildAction(@NotNull Collection<String> gradlePaths) {
    myGradlePaths = new ArrayList<>(gradlePaths);
  }

  /** The output models the action hands back. */
  public static class PostBuildProjectModels {
  }
}
