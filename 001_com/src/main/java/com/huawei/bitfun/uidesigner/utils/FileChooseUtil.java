package com.huawei.bitfun.uidesigner.utils;

import com.google.common.io.Files;
import com.huawei.bitfun.uidesigner.dialog.ImageChooserDialog;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ArrayUtil;

import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public final class FileChooseUtil {
    /**
     * Open a file chooser dialog with specific title, filename extensions and root path.
     *
     * @param title String title of the dialog.
     * @param roots Set(Path) list of paths to set the root of the file chooser.
     * @param extensions Set(String) list of filename extensions to limit the choices.
     * @return Optional(Path) the absolute path of the selected file, or an empty Optional if none was chosen.
     */
    public static Optional<Path> chooseSingleFile(Project project, String title, Set<Path> roots, Set<String> extensions) {
        // Files only and single selection: every flag except chooseFiles is false.
        FileChooserDescriptor descriptor = new FileChooserDescriptor(true, false, false, false, false, false)
                .withTitle(title)
                .withFileFilter(file -> {
                    // Extensions are compared lowercased without the dot, so the set must hold
                    // entries like "png". A name without an extension yields "".
                    String extInLowerCase = Files.getFileExtension(file.getName()).toLowerCase(Locale.ROOT);
                    return !file.isDirectory() && extensions.contains(extInLowerCase);
                });
        if (Objects.nonNull(roots)) {
            List<VirtualFile> paths = roots.stream()
                    .map(root -> LocalFileSystem.getInstance().findFileByNioFile(root))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
            // If none of the given roots exist, no dialog is shown. Null roots show the file
            // system roots instead.
            if (paths.isEmpty()) {
                return Optional.empty();
            }
            descriptor.withRoots(paths);
        } else {
            descriptor.withShowFileSystemRoots(true);
        }
        // must use the idea file chooser
        descriptor.setForcedToUseIdeaFileChooser(true);
        ImageChooserDialog imageChooserDialog = new ImageChooserDialog(descriptor, project);
        Optional<VirtualFile> virtualFileOpt = Optional.ofNullable(
            ArrayUtil.getFirstElement(imageChooserDialog.choose(null, project)));
        if (!virtualFileOpt.isPresent()) {
            return Optional.empty();
        }
        return virtualFileOpt.map(file -> file.toNioPath().toAbsolutePath());
    }
}
