/*
 * Maps resource directory names to ResourceFolderType through a lookup table built once from all
 * enum values. The overloads take a plain name, a VirtualFile (the name of its parent directory)
 * or a PsiFile (the PSI parent directory, with the virtual file as fallback, under a read action).
 */
package com.huawei.deveco.res.utils;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HosResFolderTypeUtil {
    /**
     * Keys come from getName(). If two constants share a name, the later one in enum order
     * replaces the earlier.
     */
    private static final Map<String, ResourceFolderType> NAME_TO_TYPE = new HashMap<>();

    static {
        for (ResourceFolderType type : ResourceFolderType.values()) {
            NAME_TO_TYPE.put(type.getName(), type);
        }
    }

    private HosResFolderTypeUtil() {
    }

    public static  ResourceFolderType getFolderType(String folderName) {
        // The match is exact and case-sensitive. Unknown names and null give null.
        return NAME_TO_TYPE.get(folderName);
    }



    /**
     * 从一个文件中获取资源父目录类型。通过匹配父目录的目录名到 {@link ResourceFolderType} 的名字来获取资源类型。
     *
     * @param virtualFile 待检测的资源文件
     * @return Harmony资源父目录类型 或 null
     */
    @Nullable
    public static ResourceFolderType getFolderType(@NotNull VirtualFile virtualFile) {
        // A file with no parent directory, such as a root, gives null.
        VirtualFile parent = virtualFile.getParent();
        if (parent == null) {
            return null;
        }

        String name = parent.getName();
        return HosResFolderTypeUtil.getFolderType(name);
    }

    /**
     * 从一个Psi文件获取HM资源父目录类型。
     *
     * @param psiFile 待检测的Psi文件
     * @return HM资源父目录类型 或 null
     */
    @Nullable
    public static ResourceFolderType getFolderType(@NotNull PsiFile psiFile) {
        // Without read access, the method calls itself again inside runReadAction. The inner call
        // has access and goes on to the steps below.
        if (!ApplicationManager.getApplication().isReadAccessAllowed()) {
            return ApplicationManager.getApplication().runReadAction((Computable<ResourceFolderType>) () -> getFolderType(psiFile));
        }

        // An invalid PSI file skips the PSI tree and uses only its virtual file.
        if (!psiFile.isValid()) {
            return getFolderType(psiFile.getVirtualFile());
        }
        ResourceFolderType folderType = null;
        PsiDirectory parent = psiFile.getParent();
        if (parent != null) {
            folderType = getFolderType(parent.getName());
        }
        // The virtual file is used when the PSI parent is missing or its name matched no type.
        if (folderType == null) {
            folderType = getFolderType(psiFile.getVirtualFile());
        }
        return folderType;
    }
}
