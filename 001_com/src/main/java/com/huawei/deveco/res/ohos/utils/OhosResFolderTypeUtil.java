/*
 * Resolves the resource folder type of a file from the name of its parent directory. The lookup
 * uses a name table built once from the folder types marked as OHOS. The PsiFile overload enters a
 * read action when needed, then tries the PSI parent directory and falls back to the VirtualFile's
 * parent.
 */
package com.huawei.deveco.res.ohos.utils;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * OHOS资源文件夹类型的工具类,资源文件夹类型根据文件夹名确定。
 *
 */
public class OhosResFolderTypeUtil {
    private static final Map<String, ResourceFolderType> OHOS_NAME_TO_TYPE;

    static {
        // Filled only in this static initializer and not modified afterwards. If two OHOS types
        // shared a name, the later one in values() order would win.
        OHOS_NAME_TO_TYPE = new HashMap<>();
        for (ResourceFolderType type : ResourceFolderType.values()) {
            if (type.isOhos()) {
                OHOS_NAME_TO_TYPE.put(type.getName(), type);
            }
        }
    }

    private OhosResFolderTypeUtil() {
    }

    /**
     * 获取全部的OhosResourceFolderType
     *
     * @return collection of ResourceFolderType
     */
    public static Collection<ResourceFolderType> getResourceFolderTypes() {
        // Returns the map's live values view.
        return OHOS_NAME_TO_TYPE.values();
    }

    /**
     * 获取指定Name的ResourceFolderType
     *
     * @param folderName folderName
     * @return ResourceFolderType
     */
    public static ResourceFolderType getFolderType(String folderName) {
        // Exact, case-sensitive name match. An unknown name returns null.
        return OHOS_NAME_TO_TYPE.get(folderName);
    }

    /**
     * 根据文件获取落实的ResourceFolderType
     *
     * @param virtualFile virtualFile
     * @return ResourceFolderType
     */
    @Nullable
    public static ResourceFolderType getFolderType(@NotNull VirtualFile virtualFile) {
        VirtualFile parent = virtualFile.getParent();
        // The file's own name is ignored; only its direct parent folder's name is looked up.
        return parent == null ? null : getFolderType(parent.getName());
    }

    /**
     * 根据文件获取落实的ResourceFolderType
     *
     * @param psiFile psiFile
     * @return ResourceFolderType
     */
    @Nullable
    public static ResourceFolderType getFolderType(@NotNull PsiFile psiFile) {
        Application application = ApplicationManager.getApplication();
        // Re-invokes this method inside a read action; the inner call then sees access allowed and
        // proceeds.
        if (!application.isReadAccessAllowed()) {
            // 如果没有读权限,则在读操作中执行获取文件夹类型的操作
            return application.runReadAction((Computable<ResourceFolderType>) () -> getFolderType(psiFile));
        }
        // An invalid PSI file is resolved through its VirtualFile instead of its PSI parent.
        if (!psiFile.isValid()) {
            return getFolderType(psiFile.getVirtualFile());
        }

        // 根据父目录确认的ResourceFolderType
        ResourceFolderType folderType = null;
        PsiDirectory parent = psiFile.getParent();
        if (parent != null) {
            folderType = OhosResFolderTypeUtil.getFolderType(parent.getName());
        }

        // 父目录没检测到，就使用虚拟文件去检测
        if (folderType == null && psiFile.getVirtualFile() != null) {
            folderType = OhosResFolderTypeUtil.getFolderType(psiFile.getVirtualFile());
        }

        return folderType;
    }
}
