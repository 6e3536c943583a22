// Stand-in for the Android plug-in's formatter of device log lines: a format names which parts of a line's header
// are shown (time, process and thread ids, package, tag) before the message.
package com.android.tools.idea.logcat;

import com.android.ddmlib.logcat.LogCatHeader;
import java.time.ZoneId;
import org.jetbrains.annotations.NotNull;

public class AndroidLogcatFormatter {
  private final ZoneId myTimeZone;

  public AndroidLogcatFormatter(@NotNull ZoneId timeZone, @NotNull AndroidLogcatPreferences preferences) {
    myTimeZone = timeZone;
  }

  @NotNull
  public static String createCustomFormat(boolean showTime, boolean showPidTid, boolean showPackage, boolean showTag) {
    return (showTime ? "T" : "") + (showPidTid ? "P" : "") + (showPackage ? "A" : "") + (showTag ? "G" : "");
  }

  @NotNull
  public String formatMessage(@NotNull String format, @NotNull LogCatHeader header, @NotNull String message) {
    StringBuilder line = new StringBuilder();
    if (format.contains("T")) {
      line.append(header.getTimestamp()).append(' ');
    }
    if (format.contains("P")) {
      line.append(header.getPid()).append('-').append(header.getTid()).append(' ');
    }
    if (format.contains("A")) {
      line.append(header.getAppName()).append(' ');
    }
    line.append(header.getLogLevel().getPriorityLetter()).append('/');
    if (format.contains("G")) {
      line.append(header.getTag());
    }
    return line.append(": ").append(message).toString();
  }
}
