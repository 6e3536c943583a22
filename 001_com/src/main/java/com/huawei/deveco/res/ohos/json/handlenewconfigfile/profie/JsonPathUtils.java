/*
 * Builds the conventional source paths of the module that owns a file (<module>/src/main and its
 * js and ets subfolders) as strings, and looks them up as PSI directories in the local file
 * system.
 */
package com.huawei.deveco.res.ohos.json.handlenewconfigfile.profie;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import java.io.File;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

public class JsonPathUtils {
    public static PsiDirectory getJsPsiDirectory(@NotNull PsiFile psiFile) {
        return getPsiDirectoryByPath(getJsPath(psiFile), psiFile);
    }

    public static PsiDirectory getEtsPsiDirectory(@NotNull PsiFile psiFile) {
        return getPsiDirectoryByPath(getEtsPath(psiFile), psiFile);
    }

    public static PsiDirectory getMainPsiDirectory(@NotNull PsiFile psiFile) {
        return getPsiDirectoryByPath(getMainPath(psiFile), psiFile);
    }

    public static String getModuleJson5Path(@NotNull PsiFile psiFile) {
        String fixModuleJson5Name = "module.json5";
        // For example, a module path of /p/entry gives /p/entry/src/main/module.json5, and
        // normalize removes . and .. parts.
        return Paths.get(getMainPath(psiFile), fixModuleJson5Name).normalize().toString();
    }

    private static PsiDirectory getPsiDirectoryByPath(String filePath, @NotNull PsiFile psiFile) {
        LocalFileSystem instance = LocalFileSystem.getInstance();
        VirtualFile virtualFile = instance.findFileByPath(filePath);
        // A path with no file on disk yields null, as does a file that the PSI manager doesn't map
        // to a directory.
        if (virtualFile == null) {
            return null;
        }
        return psiFile.getManager().findDirectory(virtualFile);
    }

    public static String getSrcPath(PsiFile psiFile) {
        ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(psiFile);
        // Files outside any known module give null rather than a path.
        if (moduleModel == null) {
            return null;
        }
        String modulePath = moduleModel.getModulePath();
        return modulePath + File.separator + "src";
    }

    public static String getMainPath(PsiFile psiFile) {
        return getSrcPath(psiFile) + File.separator + "main";
    }

    public static String getJsPath(PsiFile psiFile) {
        // Paths use the platform separator, for example /p/entry/src/main/js on Unix-like systems.
        return getMainPath(psiFile) + File.separator + "js";
    }

    public static String getEtsPath(PsiFile psiFile) {
        return getMainPath(psiFile) + File.separator + "ets";
    }

}
