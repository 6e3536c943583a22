/*
 * Stand-in for the external-system TaskCallback: told when a build task succeeds or fails.
 */
package com.intellij.openapi.externalSystem.task;

public interface TaskCallback {
    void onSuccess();

    void onFailure();
}
