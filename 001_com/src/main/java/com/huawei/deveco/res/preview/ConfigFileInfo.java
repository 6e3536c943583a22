/*
 * Holds a project and one of its config files as a fixed pair.
 */
package com.huawei.deveco.res.preview;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * A config file open in a visualised editor, with its project.
 */
public class ConfigFileInfo {
    private final Project project;

    private final VirtualFile configFile;

    public ConfigFileInfo(Project project, VirtualFile configFile) {
        this.project = project;
        this.configFile = configFile;
    }

    public Project getProject() {
        return project;
    }

    public VirtualFile getConfigFile() {
        return configFile;
    }

    @Override
    public String toString() {
        // Prints only the file's full path; the project is left out.
        return configFile.getPath();
    }
}
