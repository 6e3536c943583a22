// Stand-in for the Android plug-in's device a launch may target (here only connected devices).
package com.android.tools.idea.run;

import com.android.ddmlib.IDevice;
import com.google.common.util.concurrent.ListenableFuture;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public interface AndroidDevice {
  boolean isRunning();

  boolean isVirtual();

  @NotNull
  String getSerial();

  @NotNull
  String getName();

  @NotNull
  ListenableFuture<IDevice> getLaunchedDevice();

  /** Starts a device that is not running; the connected devices here run already. */
  default void launch(@NotNull Project project) {
  }
}
