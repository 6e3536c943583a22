/*
 * Runs at project level during sync. setUpProject gets the project's OhosProjectModules and has it
 * analyze the project structure, then obtains the AndroidProjectBuildNotifications and
 * PostProjectBuildTasksExecutor instances for the same project.
 */
package com.huawei.deveco.hos.harmony.project.setup;

import com.android.tools.idea.gradle.project.build.PostProjectBuildTasksExecutor;
import com.android.tools.idea.gradle.project.sync.setup.post.ProjectSetupStep;
import com.android.tools.idea.project.AndroidProjectBuildNotifications;
import com.huawei.deveco.hos.harmony.project.OhosProjectModules;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class HarmonyProjectStructureSetup extends ProjectSetupStep {

    public HarmonyProjectStructureSetup() {
    }

    public void setUpProject(@NotNull Project project) {
        OhosProjectModules projectModules = OhosProjectModules.getInstance(project);
        projectModules.analyzeProjectStructure();
        AndroidProjectBuildNotifications.getInstance(project);
        PostProjectBuildTasksExecutor.getInstance(project);
    }
}
