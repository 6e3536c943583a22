// Stand-in for the host's external-system API: a task run's settings with the executor that runs it.
package com.intellij.openapi.externalSystem.model.execution;

public class ExternalTaskExecutionInfo {
    private final ExternalSystemTaskExecutionSettings settings;

    private final String executorId;

    public ExternalTaskExecutionInfo(ExternalSystemTaskExecutionSettings settings, String executorId) {
        this.settings = settings;
        this.executorId = executorId;
    }

    public ExternalSystemTaskExecutionSettings getSettings() {
        return settings;
    }

    public String getExecutorId() {
        return executorId;
    }
}
