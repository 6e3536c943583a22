// Stand-in for the host's progress event of an external-system task's operation (a Gradle task that ran).
package com.intellij.openapi.externalSystem.model.task.event;

import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationEvent;
import org.jetbrains.annotations.NotNull;

public class ExternalSystemTaskExecutionEvent extends ExternalSystemTaskNotificationEvent {
  private final long myEventTime;

  public ExternalSystemTaskExecutionEvent(@NotNull ExternalSystemTaskId id, @NotNull String description,
                                          long eventTime) {
    super(id, description);
    myEventTime = eventTime;
  }

  public long getEventTime() {
    return myEventTime;
  }
}
