// Stand-in for the host's Project tool window: one tab a project-view pane, in the order of their weights.
package com.intellij.ide.projectView.impl;

import com.intellij.ide.projectView.ProjectView;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.ui.content.ContentFactory;

import javax.swing.JTabbedPane;

public class ProjectViewToolWindowFactory implements ToolWindowFactory {
    @Override
    public void createToolWindowContent(Project project, ToolWindow toolWindow) {
        ProjectView projectView = ProjectView.getInstance(project);
        JTabbedPane tabs = new JTabbedPane();
        for (AbstractProjectViewPane pane : projectView.getPanes()) {
            if (projectView.getCurrentProjectViewPane() == null) {
                projectView.setCurrentProjectViewPane(pane);
            }
            tabs.addTab(pane.getTitle(), pane.createComponent());
        }
        // All panes share one Swing tab set as a single content, while the IDE adds one content
        // per pane.
        toolWindow.getContentManager().addContent(ContentFactory.getInstance().createContent(tabs, "", false));
    }
}
