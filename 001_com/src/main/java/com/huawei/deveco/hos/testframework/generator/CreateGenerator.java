package com.huawei.deveco.hos.testframework.generator;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Produces the test file or element described by the create-test dialog. Implementations return an
 * empty Optional when nothing was created.
 */
public interface CreateGenerator {
    /**
     * generate test element and component
     *
     * @param project       current project
     * @param createTestDialog test case creation dialog box information
     * @return Optional<PsiElement> file or class element
     */
    @Nullable Optional<PsiElement> generator(@NotNull Project project, @NotNull HosCreateTestDialog createTestDialog);
}
