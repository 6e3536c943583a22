/*
 * Builds the ElementCreatingValidator the folder dialog uses on OK, given the resource directory
 * it resolved.
 */
package com.huawei.deveco.res.actions.folder;

import com.huawei.deveco.res.actions.ElementCreatingValidator;
import com.intellij.psi.PsiDirectory;

import org.jetbrains.annotations.NotNull;

public interface FolderValidatorFactory {
    @NotNull
    ElementCreatingValidator create(@NotNull PsiDirectory resourceDirectory);
}
