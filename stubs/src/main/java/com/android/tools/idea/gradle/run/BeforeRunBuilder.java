// Stand-in for the Android plug-in's build before a run, run by a Gradle task runner with command-line arguments.
package com.android.tools.idea.gradle.run;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface BeforeRunBuilder {
  boolean build(@NotNull GradleTaskRunner taskRunner, @NotNull List<String> commandLineArguments)
      throws InterruptedException, InvocationTargetException;
}
