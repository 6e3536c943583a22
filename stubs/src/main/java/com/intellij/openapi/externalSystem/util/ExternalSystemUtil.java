// Stand-in for the host's external-system actions. No Gradle runs in the host stand-in: a project refresh imports
// nothing and tells its callback so. A task's operation is shown as a build message, a failure as the build's
// failed result.
package com.intellij.openapi.externalSystem.util;

import com.intellij.build.events.BuildEvent;
import com.intellij.build.events.MessageEvent;
import com.intellij.build.events.impl.FailureResultImpl;
import com.intellij.build.events.impl.MessageEventImpl;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.externalSystem.model.ProjectSystemId;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId;
import com.intellij.openapi.externalSystem.model.task.event.ExternalSystemTaskExecutionEvent;
import com.intellij.openapi.externalSystem.service.execution.ProgressExecutionMode;
import com.intellij.openapi.externalSystem.service.project.ExternalProjectRefreshCallback;
import com.intellij.openapi.project.Project;
import java.io.File;
import java.io.IOException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ExternalSystemUtil {
  private ExternalSystemUtil() {
  }

  /** Runs an external system's task: no Gradle runs in this host, so the callback is told the task failed. */
  public static void runTask(@NotNull com.intellij.openapi.externalSystem.model.execution.ExternalSystemTaskExecutionSettings
                                 taskSettings, @NotNull String executorId, @NotNull Project project,
                             @NotNull ProjectSystemId externalSystemId,
                             @Nullable com.intellij.openapi.externalSystem.task.TaskCallback callback,
                             @NotNull ProgressExecutionMode progressExecutionMode) {
    System.out.println(externalSystemId.getReadableName() + " does not run in this host: " + taskSettings.getTaskNames()
        + " in " + taskSettings.getExternalProjectPath() + " did not run");
    if (callback != null) {
      callback.onFailure();
    }
  }

  public static void refreshProject(@NotNull Project project, @NotNull ProjectSystemId systemId,
                                    @NotNull String projectPath, boolean isPreviewMode,
                                    @NotNull ProgressExecutionMode mode) {
    refreshProject(project, systemId, projectPath, null, isPreviewMode, mode);
  }

  public static void refreshProject(@NotNull Project project, @NotNull ProjectSystemId systemId,
                                    @NotNull String projectPath, @Nullable ExternalProjectRefreshCallback callback,
                                    boolean isPreviewMode, @NotNull ProgressExecutionMode mode) {
    if (callback != null) {
      callback.onFailure(new ExternalSystemTaskId(),
          systemId.getReadableName() + " does not run in this host: " + projectPath + " was not imported", null);
    }
  }

  @NotNull
  public static BuildEvent convert(@NotNull ExternalSystemTaskExecutionEvent event) {
    // Every event becomes an INFO message in the group "Tasks", whatever its kind; the IDE's
    // version instead turns task start, finish and progress events into the matching start, finish
    // and progress build events.
    return new MessageEventImpl(event.getId(), MessageEvent.Kind.INFO, "Tasks", event.getDescription(), null);
  }

  @NotNull
  public static FailureResultImpl createFailureResult(@NotNull String title, @NotNull Exception exception,
                                                      @NotNull ProjectSystemId systemId, @NotNull Project project,
                                                      @NotNull DataContext dataContext) {
    return new FailureResultImpl(title, exception);
  }

  public static boolean filesEqual(@Nullable File file1, @Nullable File file2) {
    if (file1 == null || file2 == null) {
      return file1 == file2;
    }
    try {
      return file1.getCanonicalFile().equals(file2.getCanonicalFile());
    } catch (IOException e) {
      return file1.getAbsoluteFile().equals(file2.getAbsoluteFile());
    }
  }
}
