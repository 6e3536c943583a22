// Stand-in for the host's preparation of an external-system task before it runs (point
// com.intellij.externalExecutionAware); no external-system task runs through the host here.
package com.intellij.openapi.externalSystem.service.execution;

import com.intellij.openapi.externalSystem.model.task.ExternalSystemTask;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationListener;
import com.intellij.openapi.project.Project;

public interface ExternalSystemExecutionAware {
    void prepareExecution(ExternalSystemTask task, String externalProjectPath, boolean isPreviewMode,
        ExternalSystemTaskNotificationListener taskNotificationListener, Project project);
}
