// Stand-in for the Android plug-in's process handler of an app launched on devices: it runs no process of its own but
// stands for the app's process on the target devices; destroying or detaching it ends it.
package com.android.tools.idea.run;

import com.android.ddmlib.IDevice;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.project.Project;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AndroidProcessHandler extends ProcessHandler {
  @NotNull private final Project myProject;
  @NotNull private final String myApplicationId;
  private final boolean myDetachIsDefault;
  private final List<IDevice> myDevices = new CopyOnWriteArrayList<>();

  public AndroidProcessHandler(@NotNull Project project, @NotNull String applicationId) {
    this(project, applicationId, true);
  }

  public AndroidProcessHandler(@NotNull Project project, @NotNull String applicationId, boolean detachIsDefault) {
    myProject = project;
    myApplicationId = applicationId;
    myDetachIsDefault = detachIsDefault;
  }

  public void addTargetDevice(@NotNull IDevice device) {
    myDevices.add(device);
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
    return myDetachIsDefault;
  }

  @Nullable
  @Override
  public OutputStream getProcessInput() {
    return null;
  }
}
