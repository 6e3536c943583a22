// Stand-in for the host's progress event of an external-system task.
package com.intellij.openapi.externalSystem.model.task;

import org.jetbrains.annotations.NotNull;

public class ExternalSystemTaskNotificationEvent {
  @NotNull private final ExternalSystemTaskId myId;
  @NotNull private final String myDescription;

  public ExternalSystemTaskNotificationEvent(@NotNull ExternalSystemTaskId id, @NotNull String description) {
    myId = id;
    myDescription = description;
  }

  @NotNull
  public ExternalSystemTaskId getId() {
    return myId;
  }

  @NotNull
  public String getDescription() {
    return myDescription;
  }
}
