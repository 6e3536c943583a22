/*
 * Stand-in for the host's model of the go-to-file search: the project searched.
 */
package com.intellij.ide.util.gotoByName;

import com.intellij.openapi.project.Project;

public class GotoFileModel {
    private final Project project;

    public GotoFileModel(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }
}
