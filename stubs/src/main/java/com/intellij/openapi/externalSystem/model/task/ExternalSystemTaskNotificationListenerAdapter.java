// Stand-in for the host's listener of an external-system task that ignores what it is not overridden for.
package com.intellij.openapi.externalSystem.model.task;

import org.jetbrains.annotations.NotNull;

public abstract class ExternalSystemTaskNotificationListenerAdapter implements ExternalSystemTaskNotificationListener {
  @Override
  public void onStart(@NotNull ExternalSystemTaskId id, String workingDir) {
  }

  @Override
  public void onStatusChange(@NotNull ExternalSystemTaskNotificationEvent event) {
  }

  @Override
  public void onTaskOutput(@NotNull ExternalSystemTaskId id, @NotNull String text, boolean stdOut) {
  }

  @Override
  public void onEnd(@NotNull ExternalSystemTaskId id) {
  }

  @Override
  public void onSuccess(@NotNull ExternalSystemTaskId id) {
  }

  @Override
  public void onFailure(@NotNull ExternalSystemTaskId id, @NotNull Exception e) {
  }

  @Override
  public void onCancel(@NotNull ExternalSystemTaskId id) {
  }
}
