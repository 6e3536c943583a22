// Stand-in for the Android plug-in's launch step that connects a debugger to the launched app on a device (with the
// ddmlib fork's step for OpenHarmony app processes).
package com.android.tools.idea.run.tasks;

import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.LaunchInfo;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.intellij.execution.process.ProcessHandler;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DebugConnectorTask {
  @Nullable
  ProcessHandler perform(@NotNull LaunchInfo launchInfo, @NotNull IDevice device,
                         @NotNull ProcessHandlerLaunchStatus launchStatus,
                         @NotNull ProcessHandlerConsolePrinter printer);

  @Nullable
  ProcessHandler performOhosApp(@NotNull LaunchInfo launchInfo, @NotNull IDevice device,
                                @NotNull ProcessHandlerLaunchStatus launchStatus,
                                @NotNull ProcessHandlerConsolePrinter printer);
}
