/*
 * Base for tool window panels: a loading panel with a border layout that keeps its project for
 * subclasses and callers.
 */
package com.huawei.ohos.log.view.windows;

import com.intellij.openapi.project.Project;
import com.intellij.ui.components.JBLoadingPanel;

import java.awt.BorderLayout;

public abstract class BaseWindow extends JBLoadingPanel {
    protected Project project = null;

    protected BaseWindow(Project project) {
        super(new BorderLayout(), project);
        this.project = project;
    }

    public Project getProject() {
        return project;
    }
}
