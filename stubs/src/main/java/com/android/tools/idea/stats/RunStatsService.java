// Stand-in for the Android plug-in's maker of the usage statistics of a project's runs.
package com.android.tools.idea.stats;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class RunStatsService {
  private final Project myProject;

  private RunStatsService(Project project) {
    myProject = project;
  }

  @NotNull
  public static RunStatsService get(@NotNull Project project) {
    return new RunStatsService(project);
  }

  @NotNull
  public RunStats create() {
    return new RunStats(myProject);
  }
}
