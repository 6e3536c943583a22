/*
 * Handles package renames in HOS projects, except for packages that have any directory which is a
 * JS directory. Elements that are not packages, and any package outside a HOS project, are left to
 * other processors.
 */
package com.huawei.deveco.res.rename;

import com.huawei.deveco.res.utils.HosResourceUtil;
import com.huawei.deveco.res.utils.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPackage;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * hos module层级重命名处理器
 */
public class HosModulePackageRenameProcessor extends RenamePsiElementProcessor {
    @Override
    public boolean canProcessElement(@NotNull PsiElement psiElement) {
        if (psiElement instanceof PsiPackage) {
            // Short-circuiting skips the directory scan outside HOS projects.
            return ProjectUtil.isHosProject(psiElement.getProject()) && !isJsPath((PsiPackage) psiElement);
        }
        return false;
    }

    private boolean isJsPath(PsiPackage psiPackage) {
        PsiDirectory[] psiDirectories = psiPackage.getDirectories();
        // One JS directory is enough to exclude the package, and a package with no directories is
        // never excluded.
        return Arrays.stream(psiDirectories).anyMatch(psiDirectory -> {
            VirtualFile virtualFile = psiDirectory.getVirtualFile();
            return HosResourceUtil.isJsDirectoryFile(virtualFile);
        });
    }
}
