// Stand-in for the host's ActionOnSaveContext: the project whose actions on save the settings page shows.
package com.intellij.ide.actionsOnSave;

import com.intellij.openapi.project.Project;

public class ActionOnSaveContext {
    private final Project project;

    public ActionOnSaveContext(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }
}
