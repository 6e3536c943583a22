/*
 * Contract for building an element-creating validator tied to an output directory, basic data and
 * frame and result file names.
 */
package com.huawei.deveco.res.wizards;

import com.intellij.psi.PsiDirectory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FileValidatorFactory {
    /**
     * Only the result file name may be null; the directory, basic data and frame file name are
     * required.
     */
    @NotNull
    ElementCreatingValidator create(@NotNull PsiDirectory outputDirectory,
                                    @NotNull String basicData,
                                    @NotNull String frameFileName,
                                    @Nullable String resultFileName);
}
