/*
 * Runs at project startup and subscribes itself to that project's Gradle sync events; after each
 * successful sync it clears all notifications held by the project's SyncNotificationManager, and
 * the other sync callbacks keep GradleSyncListener's default behaviour.
 */
package com.huawei.deveco.res.rrm.listener;

import com.android.tools.idea.gradle.project.sync.GradleSyncListener;
import com.android.tools.idea.gradle.project.sync.GradleSyncState;
import com.huawei.deveco.res.json.sync.SyncNotificationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;

import org.jetbrains.annotations.NotNull;

/**
 * Receive events related to a Gradle Sync
 */
public class ProjectSyncStateListener implements StartupActivity, GradleSyncListener {
    @Override
    public void runActivity(
        @NotNull com.intellij.openapi.project.Project project
    ) {
        GradleSyncState.subscribe(project, this);
    }

    @Override
    public void syncSucceeded(@NotNull Project project) {
        SyncNotificationManager.getInstance(project).clearAll();
    }
}
