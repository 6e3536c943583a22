// Stand-in for the host's GlobalSearchScopesCore: the files of a directory (and its subdirectories, when asked).
package com.intellij.psi.search;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;

public final class GlobalSearchScopesCore {
    private GlobalSearchScopesCore() {
    }

    public static GlobalSearchScope directoryScope(PsiDirectory directory, boolean withSubdirectories) {
        VirtualFile root = directory.getVirtualFile();
        return new GlobalSearchScope(directory.getProject()) {
            @Override
            public boolean contains(VirtualFile file) {
                return withSubdirectories ? VfsUtilCore.isAncestor(root, file, false) : root.equals(file.getParent());
            }

            @Override
            public boolean isSearchInModuleContent(Module module) {
                return true;
            }

            @Override
            public boolean isSearchInLibraries() {
                return false;
            }
        };
    }
}
