// Stand-in for the host's project-view pane (extension point projectViewPane): one tab of the Project tool window.
package com.intellij.ide.projectView.impl;

import com.intellij.ide.SelectInTarget;
import com.intellij.openapi.project.Project;

import javax.swing.Icon;
import javax.swing.JComponent;

public abstract class AbstractProjectViewPane {
    public static final String EP_NAME = "com.intellij.projectViewPane";

    protected final Project myProject;

    protected AbstractProjectViewPane(Project project) {
        this.myProject = project;
    }

    public abstract String getTitle();

    public abstract Icon getIcon();

    public abstract String getId();

    public abstract int getWeight();

    public abstract SelectInTarget createSelectInTarget();

    public abstract JComponent createComponent();

    public Project getProject() {
        return myProject;
    }

    public boolean isDefaultPane(Project project) {
        return false;
    }
}
