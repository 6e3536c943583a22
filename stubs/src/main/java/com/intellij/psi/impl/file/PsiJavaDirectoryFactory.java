// Stand-in for the Java plug-in's directory factory: the PSI directory of a folder of the project.
package com.intellij.psi.impl.file;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;

public final class PsiJavaDirectoryFactory {
    private final Project myProject;

    private PsiJavaDirectoryFactory(Project project) {
        myProject = project;
    }

    public static @NotNull PsiJavaDirectoryFactory getInstance(@NotNull Project project) {
        return new PsiJavaDirectoryFactory(project);
    }

    public PsiDirectory createDirectory(@NotNull VirtualFile file) {
        return PsiManager.getInstance(myProject).findDirectory(file);
    }
}
