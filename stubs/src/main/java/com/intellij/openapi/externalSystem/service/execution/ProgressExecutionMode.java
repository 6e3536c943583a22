// Stand-in for the host's ways of running an external-system task.
package com.intellij.openapi.externalSystem.service.execution;

public enum ProgressExecutionMode {
  NO_PROGRESS_SYNC, NO_PROGRESS_ASYNC, IN_BACKGROUND_ASYNC, START_IN_FOREGROUND_ASYNC, MODAL_SYNC
}
