// Stand-in for the host's extended project manager: creating, opening and closing projects in the running host.
package com.intellij.openapi.project.ex;

import com.intellij.ide.impl.OpenProjectTask;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import java.nio.file.Path;

public abstract class ProjectManagerEx extends ProjectManager {
    public static ProjectManagerEx getInstanceEx() {
        return (ProjectManagerEx) ProjectManager.getInstance();
    }

    public abstract Project newProject(Path file, OpenProjectTask options);

    public abstract Project openProject(Path file, OpenProjectTask options);

    public abstract boolean forceCloseProject(Project project);

    /** Loads the project of a folder: here the running host opens it (a folder already open gives its project). */
    public Project loadProject(Path path) {
        return openProject(path, null);
    }
}
