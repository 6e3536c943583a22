// Stand-in for the Android plug-in's launch status kept on a process handler: the launch ends when the handler is
// ended, and ending it prints the reason and destroys (or detaches) the handler.
package com.android.tools.idea.run.util;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutputTypes;
import org.jetbrains.annotations.NotNull;

public class ProcessHandlerLaunchStatus implements LaunchStatus {
  @NotNull
  private ProcessHandler myHandler;
  private volatile boolean myTerminated;

  public ProcessHandlerLaunchStatus(@NotNull ProcessHandler handler) {
    myHandler = handler;
  }

  @NotNull
  public ProcessHandler getProcessHandler() {
    return myHandler;
  }

  public void setProcessHandler(@NotNull ProcessHandler handler) {
    myHandler = handler;
  }

  @Override
  public boolean isLaunchTerminated() {
    return myTerminated || myHandler.isProcessTerminated() || myHandler.isProcessTerminating();
  }

  @Override
  public void terminateLaunch(@NotNull String reason, boolean destroyProcess) {
    myTerminated = true;
    if (!reason.isEmpty()) {
      myHandler.notifyTextAvailable(reason + "\n", ProcessOutputTypes.STDERR);
    }
    if (destroyProcess) {
      myHandler.destroyProcess();
    } else {
      myHandler.detachProcess();
    }
  }
}
