// Stand-in for the Android plug-in's receiver of a shell command's output that keeps the output and notes the lines
// that report an error; it stops reading once the launch has ended.
package com.android.tools.idea.run;

import com.android.ddmlib.MultiLineReceiver;
import com.android.tools.idea.run.util.LaunchStatus;
import org.jetbrains.annotations.NotNull;

public class ErrorMatchingReceiver extends MultiLineReceiver {
  @NotNull private final LaunchStatus myLaunchStatus;
  private final StringBuilder myOutput = new StringBuilder();
  private int myErrorType = -1;

  public ErrorMatchingReceiver(@NotNull LaunchStatus launchStatus) {
    myLaunchStatus = launchStatus;
  }

  @Override
  public void processNewLines(@NotNull String[] lines) {
    for (String line : lines) {
      if (line.startsWith("Error type ")) {
        try {
          myErrorType = Integer.parseInt(line.substring("Error type ".length()).trim());
        } catch (NumberFormatException e) {
          myErrorType = 0;
        }
      } else if (line.startsWith("Error:") && myErrorType < 0) {
        myErrorType = 0;
      }
      myOutput.append(line).append('\n');
    }
  }

  @Override
  public boolean isCancelled() {
    return myLaunchStatus.isLaunchTerminated();
  }

  public int getErrorType() {
    return myErrorType;
  }

  @NotNull
  public StringBuilder getOutput() {
    return myOutput;
  }
}
