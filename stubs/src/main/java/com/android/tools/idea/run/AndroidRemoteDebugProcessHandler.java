// Stand-in for the Android plug-in's process handler of a debug session attached to an app on a device: it runs no
// process; destroying or detaching it ends the session.
package com.android.tools.idea.run;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.project.Project;
import java.io.OutputStream;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AndroidRemoteDebugProcessHandler extends ProcessHandler {
  @NotNull private final Project myProject;

  public AndroidRemoteDebugProcessHandler(@NotNull Project project) {
    myProject = project;
  }

  @Override
  protected void destroyProcessImpl() {
    notifyProcessTerminated(0);
  }

  @Override
  protected void detachProcessImpl() {
    notifyProcessDetached();
  }

  @Override
  public boolean detachIsDefault() {
    return true;
  }

  @Nullable
  @Override
  public OutputStream getProcessInput() {
    return null;
  }
}
