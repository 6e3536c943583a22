/*
 * Answers OhosProjectExist by handing the project to ProjectUtils.isStandardProject, so a project
 * counts here exactly when that check accepts it.
 */
package com.huawei.deveco.debugger.hos.deployment;

import com.huawei.deveco.debugger.hos.utils.ProjectUtils;
import com.huawei.deveco.debugger.ohos.deployment.OhosProjectExist;
import com.intellij.openapi.project.Project;

public class StandardProjectExist implements OhosProjectExist {
    public StandardProjectExist() {
    }

    public boolean isOhosProject(Project project) {
        return ProjectUtils.isStandardProject(project);
    }
}
