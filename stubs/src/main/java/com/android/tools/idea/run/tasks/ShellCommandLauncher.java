// Stand-in for the Android plug-in's runner of a shell command on a device for a launch: runs it through the device
// bridge, prints it and any error to the launch's console, and tells whether it ran without error.
package com.android.tools.idea.run.tasks;

import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.ConsolePrinter;
import com.android.tools.idea.run.ErrorMatchingReceiver;
import com.android.tools.idea.run.util.LaunchStatus;
import java.util.concurrent.TimeUnit;
import org.jetbrains.annotations.NotNull;

public final class ShellCommandLauncher {
  private ShellCommandLauncher() {
  }

  public static boolean execute(@NotNull String command, @NotNull IDevice device, @NotNull LaunchStatus launchStatus,
                                @NotNull ConsolePrinter printer, long timeout, @NotNull TimeUnit timeoutUnit) {
    printer.stdout("$ " + command);
    ErrorMatchingReceiver receiver = new ErrorMatchingReceiver(launchStatus);
    try {
      device.executeShellCommand(command, receiver, timeout, timeoutUnit, null);
    } catch (Exception e) {
      printer.stderr("Error while executing: '" + command + "': " + e.getMessage());
      return false;
    }
    if (receiver.getErrorType() != -1) {
      printer.stderr("Error while executing: '" + command + "'");
      printer.stderr(receiver.getOutput().toString());
      return false;
    }
    return true;
  }
}
