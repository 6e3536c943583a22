/*
 * Limits the shared ArkTS rename processor to elements outside OpenHarmony projects, and takes the
 * module type from the HOS project model lookup.
 */
package com.huawei.ace.hos.rename;

import com.huawei.ace.hos.utils.HosProjectUtil;
import com.huawei.ace.refactor.LSPRefactorUtil;
import com.huawei.ace.refactor.rename.ArkPsiElementRenameProcessor;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class ArkGradlePsiElementRenameProcessor extends ArkPsiElementRenameProcessor {
    @Override
    public boolean canProcessElement(@NotNull PsiElement element) {
        if (element == null) {
            throw new IllegalArgumentException("Illegal parameter " + element);
        }
        // Both conditions must hold. Because && short-circuits, an element in an OpenHarmony
        // project is rejected before the LSP rename check runs.
        return !ProjectUtils.isOhosProject(element.getProject()) && LSPRefactorUtil.canProcessPsiElementRename(element);
    }

    @Override
    public String getModuleType(@NotNull PsiElement element) {
        if (element == null) {
            throw new IllegalArgumentException("Illegal parameter " + element);
        }
        // Returns null when the element's module is not a HOS module model, and that null goes
        // straight back to the caller.
        return HosProjectUtil.getModuleType(element);
    }
}
