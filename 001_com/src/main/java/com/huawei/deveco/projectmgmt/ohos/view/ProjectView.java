/*
 * Project view pane that adds no behaviour and only passes the project to ProjectViewPane.
 */
package com.huawei.deveco.projectmgmt.ohos.view;

import com.intellij.ide.projectView.impl.ProjectViewPane;
import com.intellij.openapi.project.Project;

public class ProjectView extends ProjectViewPane {
    public ProjectView(Project project) {
        super(project);
    }

}
