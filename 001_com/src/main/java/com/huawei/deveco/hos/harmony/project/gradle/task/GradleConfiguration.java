/*
 * Holds a task name string, a path, VM options and arguments for a Gradle run, together with an
 * external system id; values are set only through the constructors.
 */
package com.huawei.deveco.hos.harmony.project.gradle.task;

import com.intellij.openapi.externalSystem.model.ProjectSystemId;

/**
 * object to encapsulate configuration
 */
public class GradleConfiguration {
    private String tasks;
    private String path;
    private String vmOptions;
    private String arguments;
    private ProjectSystemId projectSystemId;

    public GradleConfiguration(String taskName, ProjectSystemId projectSystemId, String path, String arguments) {
        // This constructor leaves the VM options null.
        this(taskName, projectSystemId, path, null, arguments);
    }

    public GradleConfiguration(String taskName, ProjectSystemId projectSystemId, String path, String vmOptions,
        String arguments) {
        this.tasks = taskName;
        this.projectSystemId = projectSystemId;
        this.path = path;
        this.vmOptions = vmOptions;
        this.arguments = arguments;
    }

    public ProjectSystemId getProjectSystemId() {
        // A null id is replaced on first read by a Gradle id with the same strings
        // GradleTaskManage falls back to, and the replacement is stored, so later calls return the
        // same object.
        if (projectSystemId == null) {
            projectSystemId = new ProjectSystemId("GRADLE", "Gradle");
        }
        return projectSystemId;
    }

    public String getTasks() {
        return tasks;
    }

    public String getPath() {
        return path;
    }

    public String getVmOptions() {
        return vmOptions;
    }

    public String getArguments() {
        return arguments;
    }
}
