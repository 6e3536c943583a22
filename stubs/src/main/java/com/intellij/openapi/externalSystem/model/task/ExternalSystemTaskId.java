// Stand-in for the host's id of an external-system task (an import or a build), with the system it belongs to.
package com.intellij.openapi.externalSystem.model.task;

import com.intellij.openapi.externalSystem.model.ProjectSystemId;
import com.intellij.openapi.project.Project;
import java.util.concurrent.atomic.AtomicLong;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ExternalSystemTaskId {
  private static final AtomicLong COUNTER = new AtomicLong();

  private final long myId = COUNTER.incrementAndGet();
  @Nullable private final ProjectSystemId myProjectSystemId;

  public ExternalSystemTaskId() {
    this(null);
  }

  private ExternalSystemTaskId(@Nullable ProjectSystemId projectSystemId) {
    myProjectSystemId = projectSystemId;
  }

  /**
   * This stub ignores the task type and the project, whereas the host's id keeps both.
   */
  @NotNull
  public static ExternalSystemTaskId create(@NotNull ProjectSystemId projectSystemId,
                                            @NotNull ExternalSystemTaskType type, @NotNull Project project) {
    return new ExternalSystemTaskId(projectSystemId);
  }

  @Nullable
  public ProjectSystemId getProjectSystemId() {
    return myProjectSystemId;
  }

  @Override
  public String toString() {
    return "task " + myId;
  }
}
