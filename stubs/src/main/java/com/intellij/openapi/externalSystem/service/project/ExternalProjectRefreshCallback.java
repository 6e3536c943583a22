// Stand-in for the host's callback of an external-system project import.
package com.intellij.openapi.externalSystem.service.project;

import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.project.ProjectData;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ExternalProjectRefreshCallback {
  default void onSuccess(@NotNull ExternalSystemTaskId id, @Nullable DataNode<ProjectData> externalProject) {
  }

  default void onFailure(@NotNull ExternalSystemTaskId id, @NotNull String errorMessage, @Nullable String errorDetails) {
  }
}
