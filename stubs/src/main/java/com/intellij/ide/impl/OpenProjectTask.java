// Stand-in for the host's options of opening a project: whether it is new, its name, and a project already made.
package com.intellij.ide.impl;

import com.intellij.openapi.project.Project;

public final class OpenProjectTask {
    private final boolean isNewProject;
    private final String projectName;
    private final Project project;

    private OpenProjectTask(boolean isNewProject, String projectName, Project project) {
        this.isNewProject = isNewProject;
        this.projectName = projectName;
        this.project = project;
    }

    public OpenProjectTask(boolean forceOpenInNewFrame, Project projectToClose, boolean isNewProject,
        boolean useDefaultProjectAsTemplate) {
        // This stub keeps only isNewProject and drops the other three arguments, which the IDE's
        // task keeps.
        this(isNewProject, null, null);
    }

    public static OpenProjectTask build() {
        return new OpenProjectTask(false, null, null);
    }

    public OpenProjectTask asNewProject() {
        return new OpenProjectTask(true, projectName, project);
    }

    public OpenProjectTask withProjectName(String name) {
        return new OpenProjectTask(isNewProject, name, project);
    }

    public OpenProjectTask withProject(Project openedProject) {
        return new OpenProjectTask(isNewProject, projectName, openedProject);
    }

    public boolean isNewProject() {
        return isNewProject;
    }

    public String getProjectName() {
        return projectName;
    }

    public Project getProject() {
        return project;
    }
}
