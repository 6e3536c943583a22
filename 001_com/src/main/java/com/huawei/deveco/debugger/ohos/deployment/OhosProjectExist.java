/*
 * Declares an extension point whose implementations decide whether one project is an OHOS project,
 * and adds a static check across all open projects. ohosProjectExist returns true as soon as any
 * open project is accepted by any registered extension. It returns false when no project is open
 * or no extension is registered.
 */
package com.huawei.deveco.debugger.ohos.deployment;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Extension point telling whether a project is an OHOS project
 */
public interface OhosProjectExist {
    /**
     * OHOS_PROJECT_EXIST_EXTENSION_POINT_NAME
     */
    ExtensionPointName<OhosProjectExist> OHOS_PROJECT_EXIST_EXTENSION_POINT_NAME =
            ExtensionPointName.create("com.huawei.ohos.ohosProjectExist");

    /**
     * ohosProjectExist
     *
     * @return boolean
     */
    static boolean ohosProjectExist() {
        final @NotNull Project[] projects = ProjectManager.getInstance().getOpenProjects();
        for (Project project : projects) {
            if (isOpenProject(project)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isOpenProject(Project project) {
        // The extension list is fetched again for each project, and the first extension that
        // accepts the project ends the search.
        List<OhosProjectExist> extensionList = OHOS_PROJECT_EXIST_EXTENSION_POINT_NAME.getExtensionList();
        for (OhosProjectExist extension : extensionList) {
            if (extension.isOhosProject(project)) {
                return true;
            }
        }
        return false;
    }

    /**
     * isOhosProject
     *
     * @param project project
     * @return boolean
     */
    boolean isOhosProject(Project project);
}
