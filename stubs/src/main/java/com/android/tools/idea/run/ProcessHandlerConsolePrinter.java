// Stand-in for the Android plug-in's console printer that writes to a process handler's output (or to the log while
// the launch has no handler yet).
package com.android.tools.idea.run;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Prints each message plus a newline to the handler's output; while no handler is set, it goes to
 * the info log.
 */
public class ProcessHandlerConsolePrinter implements ConsolePrinter {
  private static final Logger LOG = Logger.getInstance(ProcessHandlerConsolePrinter.class);

  @Nullable
  private volatile ProcessHandler myProcessHandler;

  public ProcessHandlerConsolePrinter() {
    this(null);
  }

  public ProcessHandlerConsolePrinter(@Nullable ProcessHandler processHandler) {
    myProcessHandler = processHandler;
  }

  public void setProcessHandler(@Nullable ProcessHandler processHandler) {
    myProcessHandler = processHandler;
  }

  @Override
  public void stdout(@NotNull String message) {
    print(message, ProcessOutputTypes.STDOUT);
  }

  @Override
  public void stderr(@NotNull String message) {
    print(message, ProcessOutputTypes.STDERR);
  }

  private void print(String message, Key<?> outputType) {
    ProcessHandler handler = myProcessHandler;
    if (handler == null) {
      LOG.info(message);
      return;
    }
    handler.notifyTextAvailable(message + "\n", outputType);
  }
}
