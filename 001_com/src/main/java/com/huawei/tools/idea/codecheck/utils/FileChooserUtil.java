/*
 * Shows a single-file chooser dialog, preselecting firstSelect when that path resolves in the
 * local file system. It returns the chosen file's canonical path with every backslash turned into
 * a forward slash. Cancelling the dialog, or a null or empty canonical path, gives an empty
 * Optional.
 */
package com.huawei.tools.idea.codecheck.utils;

import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public final class FileChooserUtil {

    private FileChooserUtil() {

    }

    public static Optional<String> chooseSingleFile(@NotNull Project project,
            String title, String description, @NotNull String firstSelect) {
        FileChooserDescriptor descriptor = FileChooserDescriptorFactory.createSingleFileDescriptor();
        descriptor.setTitle(title);
        descriptor.setDescription(description);
        descriptor.setShowFileSystemRoots(true);
        // A refresh lets a file created on disk since the last refresh be found; a null result
        // only means nothing is preselected.
        VirtualFile firstSelectFile = LocalFileSystem.getInstance().refreshAndFindFileByPath(firstSelect);
        VirtualFile chooseFile = FileChooser.chooseFile(descriptor, project, firstSelectFile);
        if (Objects.isNull(chooseFile)) {
            return Optional.empty();
        }
        String path = chooseFile.getCanonicalPath();
        if (Objects.isNull(path) || path.length() == 0) {
            return Optional.empty();
        }
        // For example, a canonical path "C:\work\a.ets" is returned as "C:/work/a.ets".
        return Optional.of(path.replace("\\", "/"));
    }

}
