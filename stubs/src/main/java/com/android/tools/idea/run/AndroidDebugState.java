// Stand-in for the Android plug-in's run state of a debug session attached to an app on a device: the connection to
// the app's debug port, the session's process handler, and its console from the launch's console maker.
package com.android.tools.idea.run;

import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RemoteConnection;
import com.intellij.execution.configurations.RemoteState;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class AndroidDebugState implements RemoteState {
  @NotNull private final Project myProject;
  @NotNull private final ProcessHandler myProcessHandler;
  @NotNull private final RemoteConnection myConnection;
  @NotNull private final ConsoleProvider myConsoleProvider;

  public AndroidDebugState(@NotNull Project project, @NotNull ProcessHandler processHandler,
                           @NotNull RemoteConnection connection, @NotNull ConsoleProvider consoleProvider) {
    myProject = project;
    myProcessHandler = processHandler;
    myConnection = connection;
    myConsoleProvider = consoleProvider;
  }

  @Override
  public ExecutionResult execute(Executor executor, @NotNull ProgramRunner<?> runner) throws ExecutionException {
    ConsoleView console = myConsoleProvider.createAndAttach(myProject, myProcessHandler, executor);
    return new DefaultExecutionResult(console, myProcessHandler);
  }

  @NotNull
  @Override
  public RemoteConnection getRemoteConnection() {
    return myConnection;
  }
}
