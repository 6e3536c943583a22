/*
 * Listener interface declaring its own Migrate Project topic; subscribers receive the affected
 * Project through actionPerformed.
 */
package com.huawei.deveco.common.message.projectmgmt;

import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;

/**
 * migration project listener
 *
 */
public interface ProjectMigrateListener {
    Topic<ProjectMigrateListener> TOPIC = new Topic<>("Migrate Project", ProjectMigrateListener.class);

    void actionPerformed(Project project);
}
