// Stand-in for the Android plug-in's build before a run of given Gradle tasks (by project folder) in a build mode.
package com.android.tools.idea.gradle.run;

import com.android.tools.idea.gradle.util.BuildMode;
import com.google.common.collect.ListMultimap;
import java.nio.file.Path;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DefaultGradleBuilder implements BeforeRunBuilder {
  @NotNull private final ListMultimap<Path, String> myTasks;
  @Nullable private final BuildMode myBuildMode;

  public DefaultGradleBuilder(@NotNull ListMultimap<Path, String> tasks, @Nullable BuildMode buildMode) {
    myTasks = tasks;
    myBuildMode = buildMode;
  }

  @Override
  public boolean build(@NotNull GradleTaskRunner taskRunner, @NotNull List<String> commandLineArguments)
      throws InterruptedException {
    return taskRunner.run(myTasks, myBuildMode, commandLineArguments);
  }
}
