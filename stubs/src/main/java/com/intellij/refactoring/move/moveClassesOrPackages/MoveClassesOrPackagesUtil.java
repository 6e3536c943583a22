// Stand-in for the host's MoveClassesOrPackagesUtil: the source root a package goes to. The host asks the user when
// there are several; here the chooser takes its default: the root of the initial directory, else the first.
package com.intellij.refactoring.move.moveClassesOrPackages;

import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.refactoring.PackageWrapper;

import java.util.List;

public final class MoveClassesOrPackagesUtil {
    private MoveClassesOrPackagesUtil() {
    }

    public static VirtualFile chooseSourceRoot(PackageWrapper targetPackage, List<? extends VirtualFile> contentSourceRoots,
        PsiDirectory initialDirectory) {
        if (initialDirectory != null) {
            for (VirtualFile root : contentSourceRoots) {
                if (VfsUtilCore.isAncestor(root, initialDirectory.getVirtualFile(), false)) {
                    return root;
                }
            }
        }
        return contentSourceRoots.isEmpty() ? null : contentSourceRoots.get(0);
    }
}
