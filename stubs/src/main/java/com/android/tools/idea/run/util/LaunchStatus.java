// Stand-in for the Android plug-in's status of a launch: whether it was ended, and ending it with a reason.
package com.android.tools.idea.run.util;

import org.jetbrains.annotations.NotNull;

public interface LaunchStatus {
  boolean isLaunchTerminated();

  void terminateLaunch(@NotNull String reason, boolean destroyProcess);
}
