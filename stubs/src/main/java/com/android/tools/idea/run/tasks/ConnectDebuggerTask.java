// Stand-in for the Android plug-in's connect step of a debugger: waits (polling the device bridge, for at most
// 15 seconds) for the process of one of the launched app's ids on the device, then has the debugger connect to it.
// The ddmlib fork's step for OpenHarmony app processes sees the same process as an OhosClient.
package com.android.tools.idea.run.tasks;

import com.android.ddmlib.Client;
import com.android.ddmlib.ClientData;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.OhosClient;
import com.android.ddmlib.OhosClientData;
import com.android.tools.idea.run.ConsolePrinter;
import com.android.tools.idea.run.LaunchInfo;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.editor.AndroidDebugger;
import com.android.tools.idea.run.util.LaunchStatus;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.project.Project;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Unlike the Android plug-in's task, which reads the process's debugger status from its client
 * data and checks the attach-to-running flag before connecting, this stub connects to the first
 * process found for any of the ids, whatever its debugger status and whether or not the launch
 * asked to attach to a running process.
 */
public abstract class ConnectDebuggerTask implements DebugConnectorTask {
  private static final int POLL_INTERVAL_MILLIS = 500;
  private static final int TIMEOUT_SECONDS = 15;

  @NotNull protected final Set<String> myApplicationIds;
  @NotNull protected final AndroidDebugger myDebugger;
  @NotNull protected final Project myProject;
  protected final boolean myMonitorRemoteProcess;
  protected final boolean myAttachToRunningProcess;

  protected ConnectDebuggerTask(@NotNull Set<String> applicationIds, @NotNull AndroidDebugger debugger,
                                @NotNull Project project, boolean attachToRunningProcess) {
    this(applicationIds, debugger, project, true, attachToRunningProcess);
  }

  protected ConnectDebuggerTask(@NotNull Set<String> applicationIds, @NotNull AndroidDebugger debugger,
                                @NotNull Project project, boolean monitorRemoteProcess,
                                boolean attachToRunningProcess) {
    myApplicationIds = applicationIds;
    myDebugger = debugger;
    myProject = project;
    myMonitorRemoteProcess = monitorRemoteProcess;
    myAttachToRunningProcess = attachToRunningProcess;
  }

  @Nullable
  @Override
  public ProcessHandler perform(@NotNull LaunchInfo launchInfo, @NotNull IDevice device,
                                @NotNull ProcessHandlerLaunchStatus launchStatus,
                                @NotNull ProcessHandlerConsolePrinter printer) {
    Client client = waitForClient(device, launchStatus, printer);
    return client == null ? null : launchDebugger(launchInfo, client, launchStatus, printer);
  }

  @Nullable
  @Override
  public ProcessHandler performOhosApp(@NotNull LaunchInfo launchInfo, @NotNull IDevice device,
                                       @NotNull ProcessHandlerLaunchStatus launchStatus,
                                       @NotNull ProcessHandlerConsolePrinter printer) {
    OhosClient ohosClient = waitForOhosClient(device, launchStatus, printer);
    return ohosClient == null ? null : launchOhosAppDebugger(launchInfo, ohosClient, launchStatus, printer);
  }

  /** The app's process on the device as the ddmlib fork's OpenHarmony client, or null (launch ended). */
  @Nullable
  protected OhosClient waitForOhosClient(@NotNull IDevice device, @NotNull LaunchStatus launchStatus,
                                         @NotNull ConsolePrinter printer) {
    Client client = waitForClient(device, launchStatus, printer);
    if (client == null) {
      return null;
    }
    ClientData data = client.getClientData();
    return new OhosClient(device, new OhosClientData(data.getPid(), data.getPackageName(), data.getClientDescription()));
  }

  @Nullable
  protected Client waitForClient(@NotNull IDevice device, @NotNull LaunchStatus launchStatus,
                                 @NotNull ConsolePrinter printer) {
    printer.stdout("Waiting for application to come online: " + String.join(" | ", myApplicationIds));
    long deadline = System.currentTimeMillis() + TIMEOUT_SECONDS * 1000L;
    while (System.currentTimeMillis() < deadline) {
      if (launchStatus.isLaunchTerminated()) {
        return null;
      }
      for (String applicationId : myApplicationIds) {
        Client client = device.getClient(applicationId);
        if (client != null) {
          printer.stdout("Connecting to " + applicationId);
          return client;
        }
      }
      try {
        Thread.sleep(POLL_INTERVAL_MILLIS);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return null;
      }
    }
    launchStatus.terminateLaunch("Could not connect to remote process. Aborting debug session.", true);
    return null;
  }

  @Nullable
  public abstract ProcessHandler launchDebugger(@NotNull LaunchInfo currentLaunchInfo, @NotNull Client client,
                                                @NotNull ProcessHandlerLaunchStatus launchStatus,
                                                @NotNull ProcessHandlerConsolePrinter printer);

  @Nullable
  public ProcessHandler launchOhosAppDebugger(@NotNull LaunchInfo currentLaunchInfo, @NotNull OhosClient client,
                                              @NotNull ProcessHandlerLaunchStatus launchStatus,
                                              @NotNull ProcessHandlerConsolePrinter printer) {
    launchStatus.terminateLaunch("This debugger does not connect to OpenHarmony app processes.", true);
    return null;
  }
}
