package com.huawei.deveco.ohos.testframework.generator;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * test generator
 *
 */
public interface CreateGenerator {
    /**
     * test generator method
     *
     * @param project  target project
     * @param dialog   CreateTestDialog
     * @return PsiElements optionals
     */
    @Nullable
    Optional<PsiElement> generator(@NotNull Project project,
        @NotNull OpenHarmonyCreateTestDialog dialog);
}
