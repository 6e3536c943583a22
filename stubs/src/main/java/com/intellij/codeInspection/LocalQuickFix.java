/*
 * Stand-in for the host's quick fix of an inspection problem (absent from intellij-core).
 */
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public interface LocalQuickFix {
    LocalQuickFix[] EMPTY_ARRAY = new LocalQuickFix[0];

    default @NotNull String getName() {
        return getFamilyName();
    }

    @NotNull String getFamilyName();

    void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor);

    default boolean startInWriteAction() {
        return true;
    }
}
