// Stand-in for the Android plug-in's record of a launch session, kept on its process handler: its content, run
// configuration, executor and target; the keys under which the debug client and the device's API level are kept.
package com.android.tools.idea.run;

import com.android.ddmlib.Client;
import com.android.sdklib.AndroidVersion;
import com.intellij.execution.ExecutionTarget;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds one launch's content, configuration, executor and target; create stores it on the process
 * handler under KEY, replacing any earlier one, while the other two keys are only declared here
 * and nothing in this class fills them.
 */
public class AndroidSessionInfo {
  public static final Key<AndroidSessionInfo> KEY = Key.create("android.session.info");
  public static final Key<Client> ANDROID_DEBUG_CLIENT = Key.create("android.debug.client");
  public static final Key<AndroidVersion> ANDROID_DEVICE_API_LEVEL = Key.create("android.device.api.level");

  @Nullable private final RunContentDescriptor myDescriptor;
  @Nullable private final RunConfiguration myRunConfiguration;
  @NotNull private final String myExecutorId;
  @NotNull private final String myExecutorActionName;
  @Nullable private final ExecutionTarget myExecutionTarget;

  private AndroidSessionInfo(@Nullable RunContentDescriptor descriptor, @Nullable RunConfiguration runConfiguration,
                             @NotNull String executorId, @NotNull String executorActionName,
                             @Nullable ExecutionTarget executionTarget) {
    myDescriptor = descriptor;
    myRunConfiguration = runConfiguration;
    myExecutorId = executorId;
    myExecutorActionName = executorActionName;
    myExecutionTarget = executionTarget;
  }

  @NotNull
  public static AndroidSessionInfo create(@NotNull ProcessHandler processHandler,
                                          @Nullable RunContentDescriptor descriptor,
                                          @Nullable RunConfiguration runConfiguration,
                                          @NotNull String executorId,
                                          @NotNull String executorActionName,
                                          @Nullable ExecutionTarget executionTarget) {
    AndroidSessionInfo info =
        new AndroidSessionInfo(descriptor, runConfiguration, executorId, executorActionName, executionTarget);
    processHandler.putUserData(KEY, info);
    return info;
  }

  @Nullable
  public RunContentDescriptor getDescriptor() {
    return myDescriptor;
  }

  @Nullable
  public RunConfiguration getRunConfiguration() {
    return myRunConfiguration;
  }

  @NotNull
  public String getExecutorId() {
    return myExecutorId;
  }

  @NotNull
  public String getExecutorActionName() {
    return myExecutorActionName;
  }

  @Nullable
  public ExecutionTarget getExecutionTarget() {
    return myExecutionTarget;
  }
}
