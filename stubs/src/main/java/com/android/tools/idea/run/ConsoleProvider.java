// Stand-in for the Android plug-in's maker of a launch's console, attached to the launch's process handler.
package com.android.tools.idea.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.Disposable;
import org.jetbrains.annotations.NotNull;

public interface ConsoleProvider {
  @NotNull
  ConsoleView createAndAttach(@NotNull Disposable parent, @NotNull ProcessHandler handler, @NotNull Executor executor)
      throws ExecutionException;
}
