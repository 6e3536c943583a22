// Stand-in for the Android plug-in's description of one launch: its executor, runner, environment and console maker.
package com.android.tools.idea.run;

import com.intellij.execution.Executor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import org.jetbrains.annotations.NotNull;

public class LaunchInfo {
  @NotNull public final Executor executor;
  @NotNull public final ProgramRunner runner;
  @NotNull public final ExecutionEnvironment env;
  @NotNull public final ConsoleProvider consoleProvider;

  public LaunchInfo(@NotNull Executor executor, @NotNull ProgramRunner runner, @NotNull ExecutionEnvironment env,
                    @NotNull ConsoleProvider consoleProvider) {
    this.executor = executor;
    this.runner = runner;
    this.env = env;
    this.consoleProvider = consoleProvider;
  }
}
