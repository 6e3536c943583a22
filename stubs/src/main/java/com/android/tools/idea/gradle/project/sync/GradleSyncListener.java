// Stand-in for the Android plug-in's listener of Gradle project syncs: told when a sync starts, succeeds or fails.
package com.android.tools.idea.gradle.project.sync;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public interface GradleSyncListener {
  default void syncStarted(@NotNull Project project) {
  }

  default void syncSucceeded(@NotNull Project project) {
  }

  default void syncFailed(@NotNull Project project, @NotNull String errorMessage) {
  }
}
