// Stand-in for the host's listener of an external-system task: started, progress, output, success, failure,
// cancel and end.
package com.intellij.openapi.externalSystem.model.task;

import org.jetbrains.annotations.NotNull;

public interface ExternalSystemTaskNotificationListener {
  void onStart(@NotNull ExternalSystemTaskId id, String workingDir);

  void onStatusChange(@NotNull ExternalSystemTaskNotificationEvent event);

  void onTaskOutput(@NotNull ExternalSystemTaskId id, @NotNull String text, boolean stdOut);

  void onEnd(@NotNull ExternalSystemTaskId id);

  void onSuccess(@NotNull ExternalSystemTaskId id);

  void onFailure(@NotNull ExternalSystemTaskId id, @NotNull Exception e);

  void onCancel(@NotNull ExternalSystemTaskId id);
}
