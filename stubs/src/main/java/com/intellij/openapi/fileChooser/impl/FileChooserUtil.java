// Stand-in for the host's FileChooserUtil: remembers the last file opened for a project.
package com.intellij.openapi.fileChooser.impl;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.project.Project;

import java.nio.file.Path;

public final class FileChooserUtil {
    private static final String LAST_OPENED_FILE_PATH = "last_opened_file_path";

    private FileChooserUtil() {
    }

    public static void setLastOpenedFile(Project project, Path file) {
        if (project != null && !project.isDisposed() && file != null) {
            PropertiesComponent.getInstance(project).setValue(LAST_OPENED_FILE_PATH, file.toString());
        }
    }
}
