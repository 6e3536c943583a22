// Stand-in for the Android plug-in's Java debugger. No Java virtual machine is debugged on a device here: the
// debuggers of the plug-in extend it and bring their own connect tasks; attaching the plain one to a process is
// refused.
package com.android.tools.idea.run.editor;

import com.android.ddmlib.Client;
import com.android.ddmlib.OhosClient;
import com.android.sdklib.AndroidVersion;
import com.android.tools.idea.run.tasks.DebugConnectorTask;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;
import java.util.Set;
import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AndroidJavaDebugger extends AndroidDebuggerImplBase<AndroidDebuggerState> {
  public static final String ID = "Java";

  @NotNull
  @Override
  public String getId() {
    return ID;
  }

  @NotNull
  @Override
  public String getDisplayName() {
    return "Java Only";
  }

  @NotNull
  @Override
  public AndroidDebuggerState createState() {
    return new AndroidDebuggerState();
  }

  @NotNull
  @Override
  public DebugConnectorTask getConnectDebuggerTask(@NotNull ExecutionEnvironment env, @Nullable AndroidVersion version,
                                                   @NotNull Set<String> applicationIds, @NotNull AndroidFacet facet,
                                                   @NotNull AndroidDebuggerState state,
                                                   @NotNull String runConfigTypeId) {
    throw new UnsupportedOperationException("The plain Java debugger has no device to connect to");
  }

  @Override
  public void attachToClient(@NotNull Project project, @NotNull Client client) {
    throw new UnsupportedOperationException("The plain Java debugger has no device to attach to");
  }

  @Override
  public void attachToOhosClient(@NotNull Project project, @NotNull OhosClient ohosClient) {
    throw new UnsupportedOperationException("The plain Java debugger has no device to attach to");
  }
}
