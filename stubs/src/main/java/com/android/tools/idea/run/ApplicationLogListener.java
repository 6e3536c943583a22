// Stand-in for the Android plug-in's listener of a device's log that keeps the lines of one app process (by package
// name and pid), formats them and hands them on.
package com.android.tools.idea.run;

import com.android.ddmlib.logcat.LogCatMessage;
import com.android.tools.idea.logcat.AndroidLogcatService;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;

public abstract class ApplicationLogListener implements AndroidLogcatService.LogcatListener {
  @NotNull private final String myPackageName;
  private final int myPid;

  protected ApplicationLogListener(@NotNull String packageName, int pid) {
    myPackageName = packageName;
    myPid = pid;
  }

  protected abstract String formatLogLine(@NotNull LogCatMessage line);

  protected abstract void notifyTextAvailable(@NotNull String message, @NotNull Key key);

  @Override
  public void onLogLineReceived(@NotNull LogCatMessage line) {
    if (line.getPid() != myPid || !myPackageName.equals(line.getAppName())) {
      return;
    }
    Key key = line.getLogLevel().getPriority() >= com.android.ddmlib.Log.LogLevel.WARN.getPriority()
        ? ProcessOutputTypes.STDERR : ProcessOutputTypes.STDOUT;
    notifyTextAvailable(formatLogLine(line) + "\n", key);
  }
}
