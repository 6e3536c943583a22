// Stand-in for the host's helpers of the Build tool window's console: the data context of a build's view (the
// project's build view; there is no view of its own here).
package com.intellij.build;

import com.intellij.openapi.actionSystem.DataContext;
import org.jetbrains.annotations.NotNull;

public final class BuildConsoleUtils {
  private BuildConsoleUtils() {
  }

  @NotNull
  public static DataContext getDataContext(@NotNull Object buildId, @NotNull BuildProgressListener buildListener) {
    return dataId -> BuildProgressListener.class.getName().equals(dataId) ? buildListener : null;
  }
}
