/*
 * Makes sure a project has an SDK before an external system task runs. For non-preview runs it
 * checks the project SDK, and only when none is set does it pick one inside a write action. It
 * prefers a JDK for language level 11 and falls back to the IDE's embedded JDK.
 */
package com.huawei.deveco.projectmodel.hos.gradle.handler;

import com.huawei.deveco.projectmodel.hos.utils.IdeJdk;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTask;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationListener;
import com.intellij.openapi.externalSystem.service.execution.ExternalSystemExecutionAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.pom.java.LanguageLevel;

import org.jetbrains.annotations.NotNull;

public class OhosCheckAndFixJdkExternalSystemExecutionAware implements ExternalSystemExecutionAware {
    @Override
    public void prepareExecution(@NotNull ExternalSystemTask externalSystemTask,
                                 @NotNull String externalProjectPath,
                                 boolean isPreviewMode,
                                 @NotNull ExternalSystemTaskNotificationListener externalSystemTaskNotificationListener,
                                 @NotNull Project project) {
        // Preview-mode runs leave the project SDK untouched.
        if (isPreviewMode) {
            return;
        }
        refreshJdkToProject(project);
    }

    public static void refreshJdkToProject(Project project) {
        ProjectRootManager rootManager = ProjectRootManager.getInstance(project);
        if (rootManager == null) {
            return;
        }
        Sdk projectSdk = rootManager.getProjectSdk();
        if (projectSdk == null) {
            // Setting the project SDK needs a write action, and runAndWait blocks the caller until
            // it has run. If neither lookup finds a JDK, the project stays without an SDK.
            WriteAction.runAndWait(() -> {
                Sdk jdk = getJdk();
                if (jdk != null) {
                    ProjectRootManager.getInstance(project).setProjectSdk(jdk);
                }
            });
        }
    }

    private static Sdk getJdk() {
        // A JDK matching JDK_11 is asked for first, and the embedded JDK is used only when that
        // returns null.
        Sdk sdk = IdeJdk.getInstance().chooseJavaSdk(LanguageLevel.JDK_11);
        if (sdk == null) {
            return IdeJdk.getInstance().getEmbeddedJdk();
        }
        return sdk;
    }
}
