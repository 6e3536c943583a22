// Stand-in for the host's MoveClassesOrPackagesUtil: the source root a package goes to. With several roots the host
// asks the user (Choose Destination Directory): the input's pick (`path`) is taken, else the chooser's default, the
// root of the initial directory, else the first.
package com.intellij.refactoring.move.moveClassesOrPackages;

import com.intellij.idea.Main;
import com.intellij.idea.UserInput;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.refactoring.PackageWrapper;

import java.util.List;
import java.util.stream.Collectors;

public final class MoveClassesOrPackagesUtil {
    private static final String TITLE = "Choose Destination Directory";

    private MoveClassesOrPackagesUtil() {
    }

    public static VirtualFile chooseSourceRoot(PackageWrapper targetPackage, List<? extends VirtualFile> contentSourceRoots,
        PsiDirectory initialDirectory) {
        if (contentSourceRoots.size() <= 1) {
            return contentSourceRoots.isEmpty() ? null : contentSourceRoots.get(0);
        }
        VirtualFile chosen = contentSourceRoots.get(0);
        for (VirtualFile root : contentSourceRoots) {
            if (initialDirectory != null && VfsUtilCore.isAncestor(root, initialDirectory.getVirtualFile(), false)) {
                chosen = root;
            }
        }
        UserInput.Section input = UserInput.take(TITLE);
        String path = input == null ? null : input.get("path");
        for (VirtualFile root : contentSourceRoots) {
            if (root.getPath().equals(path)) {
                chosen = root;
            }
        }
        Main.out.println("[dialog] " + TITLE + ": " + contentSourceRoots.stream().map(VirtualFile::getPath)
            .collect(Collectors.joining(", ")) + " -> " + chosen.getPath());
        return chosen;
    }
}
