// Stand-in for the Android plug-in's setting whether a debug session shows the app's device log in its console (on,
// as by default).
package com.android.tools.idea.logcat.output;

import org.jetbrains.annotations.NotNull;

public final class LogcatOutputSettings {
  private static final LogcatOutputSettings INSTANCE = new LogcatOutputSettings();

  private boolean myDebugOutputEnabled = true;

  @NotNull
  public static LogcatOutputSettings getInstance() {
    return INSTANCE;
  }

  public boolean isDebugOutputEnabled() {
    return myDebugOutputEnabled;
  }
}
