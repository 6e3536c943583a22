// Stand-in for the host's "reopen a recent project" action: one entry of the recent-projects list. Opening another
// project in the running host is not rebuilt: it prints the project and moves it to the top of the list.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;

import java.io.File;

public class ReopenProjectAction extends DumbAwareAction {
    private final String projectPath;
    private final String projectName;

    public ReopenProjectAction(String projectPath, String projectName, String displayName) {
        super(displayName != null ? displayName : projectName);
        this.projectPath = projectPath;
        this.projectName = projectName;
    }

    @Override
    public void actionPerformed(AnActionEvent event) {
        System.out.println("reopen project: " + projectPath);
        RecentProjectsManagerBase.getInstanceEx().addRecentPath(projectPath);
    }

    public String getProjectPath() {
        return projectPath;
    }

    public String getProjectName() {
        return projectName;
    }

    /**
     * Whether the project's folder is gone.
     */
    public boolean isRemoved() {
        return !new File(projectPath).exists();
    }
}
