package com.huawei.deveco.res.actions;

import com.intellij.psi.PsiDirectory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A factory of {@link ElementCreatingValidator}
 */
public interface FileValidatorFactory {
    /**
     * Create validator instance
     *
     * @param directory the Directory of resource file to be created
     * @param startExtension start extension of resource file
     * @param fileName the default name of resource file to be created
     * @param defaultQualifier the default qualifier of resource file to be created
     * @return an instance of ElementCreatingValidator
     */
    @NotNull
    ElementCreatingValidator create(@NotNull PsiDirectory directory, @NotNull String startExtension,
                                    @NotNull String fileName, @Nullable String defaultQualifier);
}
