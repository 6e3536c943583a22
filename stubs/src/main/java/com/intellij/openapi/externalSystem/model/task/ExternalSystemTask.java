// Stand-in for the host's task of an external system (a Gradle run), handed to those who prepare its execution.
package com.intellij.openapi.externalSystem.model.task;

public interface ExternalSystemTask {
}
