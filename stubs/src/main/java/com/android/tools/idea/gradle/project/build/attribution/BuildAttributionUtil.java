// Stand-in for the Android plug-in's build analyser switch: the analysis of a build's tasks is off here, so no
// project has it.
package com.android.tools.idea.gradle.project.build.attribution;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public final class BuildAttributionUtil {
  private BuildAttributionUtil() {
  }

  public static boolean isBuildAttributionEnabledForProject(@NotNull Project project) {
    return false;
  }

  @NotNull
  public static String buildOutputLine() {
    return "Build Analyzer results available";
  }
}
