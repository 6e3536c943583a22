package com.huawei.deveco.res.ohos.wizards.folder;

import com.huawei.deveco.res.wizards.ElementCreatingValidator;
import com.intellij.psi.PsiDirectory;

import org.jetbrains.annotations.NotNull;

/**
 * the folder validator factory.
 */
public interface FolderValidatorFactory {
    /**
     * create folder validator
     *
     * @param resDirectory the resource directory
     * @return folder validator
     */
    @NotNull
    ElementCreatingValidator create(@NotNull PsiDirectory resDirectory);
}
