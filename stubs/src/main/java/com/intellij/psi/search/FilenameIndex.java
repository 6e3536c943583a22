// Stand-in for the host's FilenameIndex: the project's files by name, found by walking the content of the scope's
// project and, where the scope searches libraries, the class roots of the project's libraries and SDKs outside it (no
// index is built here).
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class FilenameIndex {
    private FilenameIndex() {
    }

    public static Collection<VirtualFile> getVirtualFilesByName(String name, GlobalSearchScope scope) {
        List<VirtualFile> found = new ArrayList<>();
        Project project = scope.getProject();
        VirtualFile base = project == null ? null : project.getBaseDir();
        if (base == null) {
            return found;
        }
        List<VirtualFile> roots = new ArrayList<>(List.of(base));
        if (scope.isSearchInLibraries()) {
            for (VirtualFile root : com.intellij.psi.impl.file.impl.JavaFileManagerImpl.classPath(project)) {
                if (!VfsUtilCore.isAncestor(base, root, false)) {
                    roots.add(root);
                }
            }
        }
        for (VirtualFile root : roots) {
            VfsUtilCore.visitChildrenRecursively(root, new VirtualFileVisitor<Void>() {
                @Override
                public boolean visitFile(VirtualFile file) {
                    if (!file.isDirectory() && name.equals(file.getName()) && scope.contains(file)) {
                        found.add(file);
                    }
                    return true;
                }
            });
        }
        return found;
    }

    /** The PSI of the project's files of that name in the scope. */
    public static com.intellij.psi.PsiFile[] getFilesByName(Project project, String name, GlobalSearchScope scope) {
        List<com.intellij.psi.PsiFile> files = new ArrayList<>();
        for (VirtualFile file : getVirtualFilesByName(name, scope)) {
            com.intellij.psi.PsiFile psiFile = com.intellij.psi.PsiManager.getInstance(project).findFile(file);
            if (psiFile != null) {
                files.add(psiFile);
            }
        }
        return files.toArray(com.intellij.psi.PsiFile.EMPTY_ARRAY);
    }
}
