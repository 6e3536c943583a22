/*
 * Helpers for locating PSI pieces around a JSON config file: narrowing an element to a JSON
 * object, finding the js, main or ets directory through JsonPathUtils, and turning an absolute
 * path into a PsiFile. getJsOrEtsDirModuleJson5 combines these and picks the ets or js directory
 * from the language declared by the file's module.
 */
package com.huawei.deveco.res.ohos.json.handlenewconfigfile.profie;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.intellij.json.psi.JsonObject;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.io.File;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Json PsiUtils
 *
 */
public class JsonPsiUtils {
    /**
     * Yields null both for null and for any non-object element, so callers can chain it inside
     * Optional.map without a separate instanceof check.
     */
    public static JsonObject asJsonObject(PsiElement element) {
        return element instanceof JsonObject ? (JsonObject) element : null;
    }

    public static PsiDirectory getJsDir(@NotNull PsiFile psiFile) {
        return JsonPathUtils.getJsPsiDirectory(psiFile);
    }

    public static PsiDirectory getMainDir(@NotNull PsiFile psiFile) {
        return JsonPathUtils.getMainPsiDirectory(psiFile);
    }

    /**
     * 获取单前文件所在的lite文件夹或nor文件夹
     *
     * @param psiFile
     * @return {@link PsiDirectory}
     */
    public static PsiDirectory getJsOrEtsDirModuleJson5(@NotNull PsiFile psiFile) {
        final String modulePath = JsonPathUtils.getModuleJson5Path(psiFile);
        // new File never returns null, so this guard only fires when getModuleJson5Path returned
        // null, and then no directory is looked up at all.
        final File file = Optional.ofNullable(modulePath).map(File::new).orElse(null);
        if (file == null) {
            return null;
        }
        // The module model supplies the UI language; without one the method gives up with null
        // instead of guessing a directory.
        ModuleModel moduleModelByVirtualFile = ModuleUtils
            .findModuleModelByVirtualFile(psiFile.getProject(), psiFile.getVirtualFile());
        if (moduleModelByVirtualFile == null) {
            return null;
        }
        String uiSyntax = moduleModelByVirtualFile.getLanguage();
        // The comparison is exact and case-sensitive, so a value such as "ETS" also goes to the js
        // branch.
        if ("ets".equals(uiSyntax)) {
            return JsonPathUtils.getEtsPsiDirectory(psiFile);
        } else {
            return JsonPathUtils.getJsPsiDirectory(psiFile); // 如果是js，或者没有获取到uisyntax都默认去lite中找
        }
    }

    /**
     * 通过路径获取文件对应的PsiFile
     *
     * @param path    path
     * @param psiFile psiFile
     * @return PsiFile
     */
    public static PsiFile getPsiFileFromPath(@NotNull String path, @NotNull PsiFile psiFile) {
        // Resolves through the local file system only, so the path must be an absolute local path;
        // an unknown path returns null, and findFile itself may also return null.
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(path);
        if (virtualFile == null) {
            return null;
        }
        return psiFile.getManager().findFile(virtualFile);
    }

}
