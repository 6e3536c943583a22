// Stand-in for the host's progress event of an external-system task that carries a build event.
package com.intellij.openapi.externalSystem.model.task.event;

import com.intellij.build.events.BuildEvent;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationEvent;
import org.jetbrains.annotations.NotNull;

public class ExternalSystemBuildEvent extends ExternalSystemTaskNotificationEvent {
  @NotNull private final BuildEvent myBuildEvent;

  public ExternalSystemBuildEvent(@NotNull ExternalSystemTaskId id, @NotNull BuildEvent buildEvent) {
    super(id, buildEvent.getMessage());
    myBuildEvent = buildEvent;
  }

  @NotNull
  public BuildEvent getBuildEvent() {
    return myBuildEvent;
  }
}
