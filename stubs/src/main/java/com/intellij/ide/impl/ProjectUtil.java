// Stand-in for the host's project helper: where new projects go, and the projects the host has open (the start's).
package com.intellij.ide.impl;

import com.intellij.ide.RecentProjectsManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.io.FileUtil;

import java.nio.file.Path;

public final class ProjectUtil {
    private ProjectUtil() {
    }

    /** Remembers the folder a project was created in, as the place for the next one. */
    public static void updateLastProjectLocation(Path lastProjectLocation) {
        Path parent = lastProjectLocation.getParent();
        if (parent != null) {
            RecentProjectsManager.getInstance().setLastProjectCreationLocation(
                FileUtil.toSystemIndependentName(parent.toString()));
        }
    }

    /** The open project of that folder, or null; no window is brought to front here. */
    public static Project findAndFocusExistingProjectForPath(Path file) {
        for (Project project : ProjectManager.getInstance().getOpenProjects()) {
            if (project.getBasePath() != null && FileUtil.pathsEqual(project.getBasePath(), file.toString())) {
                return project;
            }
        }
        return null;
    }

    /** The project of the active frame: here the first open project, or null when none is open. */
    public static Project getActiveProject() {
        Project[] projects = ProjectManager.getInstance().getOpenProjects();
        return projects.length == 0 ? null : projects[0];
    }
}
