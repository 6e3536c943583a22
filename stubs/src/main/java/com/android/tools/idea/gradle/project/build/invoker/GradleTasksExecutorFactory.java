// Stand-in for the Android plug-in's maker of the runner of a Gradle build request.
package com.android.tools.idea.gradle.project.build.invoker;

import org.jetbrains.annotations.NotNull;

public class GradleTasksExecutorFactory {
  @NotNull
  public GradleTasksExecutor create(@NotNull GradleBuildInvoker.Request request, @NotNull BuildStopper buildStopper) {
    return new GradleTasksExecutor(request, buildStopper);
  }
}
