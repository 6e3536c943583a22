/*
 * Per-project panel held as a project service. getInstance returns that instance, and the private
 * constructor only stores the owning project.
 */
package com.huawei.ohos.infocenter.component;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class MainPanel extends WindowPanel {
    private final Project myProject;

    /**
     * Constructor
     *
     * @param project project
     */
    private MainPanel(@NotNull Project project) {
        super();
        myProject = project;
    }

    public static MainPanel getInstance(Project project) {
        return project.getService(MainPanel.class);
    }

}
