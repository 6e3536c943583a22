/*
 * Resolves a resource item to the virtual file that defines it. It prefers the item's PSI file and
 * otherwise converts the item's original source.
 */
package com.huawei.deveco.res.utils;

import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.common.item.PsiHosResourceItem;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResourceHelper {
    /**
     * Get the VirtualFile that represents the underlying definition of
     * the resource item.
     *
     * @param hosResourceItem {@link HosResourceItem}
     * @return 返回目标资源文件
     */
    @Nullable
    public static VirtualFile getSourceAsVirtualFile(@NotNull HosResourceItem hosResourceItem) {
        // The work runs inside a read action because it reads PSI.
        return ApplicationManager.getApplication().runReadAction((Computable<VirtualFile>) () -> {
            if (hosResourceItem instanceof PsiHosResourceItem) {
                PsiFile psiFile = ((PsiHosResourceItem) hosResourceItem).getPsiFile();
                // A PSI item with no PSI file yields null; its original source is not tried.
                return psiFile != null ? psiFile.getVirtualFile() : null;
            }
            // A null original source gives null, and so does a conversion that returns null,
            // because the Optional is then empty.
            return Optional.ofNullable(hosResourceItem.getOriginalSource())
                    .map(FileExtensions::toVirtualFile)
                    .orElse(null);
        });
    }
}
