// Stand-in for the host's kinds of external-system tasks.
package com.intellij.openapi.externalSystem.model.task;

public enum ExternalSystemTaskType {
  RESOLVE_PROJECT, EXECUTE_TASK, REFRESH_TASKS_LIST
}
