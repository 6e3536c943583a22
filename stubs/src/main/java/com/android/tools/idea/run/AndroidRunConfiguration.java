// Stand-in for the Android plug-in's run configuration of an app. The plug-in's configurations that extend it
// (attaching a debugger to a running process) make their own run state; a plain one has no launch to run here.
package com.android.tools.idea.run;

import com.android.tools.idea.stats.RunStats;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AndroidRunConfiguration extends AndroidAppRunConfigurationBase {
  public AndroidRunConfiguration(@NotNull Project project, @NotNull ConfigurationFactory factory) {
    super(project, factory);
  }

  @Nullable
  @Override
  public RunProfileState doGetState(@NotNull Executor executor, @NotNull ExecutionEnvironment env,
                                    @NotNull RunStats stats) throws ExecutionException {
    throw new ExecutionException("No app launch is run by this configuration");
  }

  @Override
  public ConsoleProvider getConsoleProvider() {
    return super.getConsoleProvider();
  }
}
