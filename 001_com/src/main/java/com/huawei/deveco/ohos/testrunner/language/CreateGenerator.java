/*
 * Turns a filled-in test case dialog into a created element, returning an empty Optional when
 * nothing is created.
 */
package com.huawei.deveco.ohos.testrunner.language;

import com.huawei.deveco.ohos.testrunner.actions.CreateTestCaseDialog;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public interface CreateGenerator {
    Optional<PsiElement> generator(@NotNull Project project, @NotNull CreateTestCaseDialog dialog);
}
