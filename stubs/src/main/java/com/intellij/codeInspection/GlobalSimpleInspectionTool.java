/*
 * Stand-in for the host's GlobalSimpleInspectionTool (absent from intellij-core): a batch inspection (Code > Inspect
 * Code) that checks one file at a time and hands its problems to the run's collector; the start runs the ones
 * registered (globalInspection) for an opened file's language.
 */
package com.intellij.codeInspection;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public abstract class GlobalSimpleInspectionTool {
    public abstract void checkFile(@NotNull PsiFile file, @NotNull InspectionManager manager,
        @NotNull ProblemsHolder problemsHolder, @NotNull GlobalInspectionContext globalContext,
        @NotNull ProblemDescriptionsProcessor problemDescriptionsProcessor);

    public @NotNull String getGroupDisplayName() {
        return "";
    }

    public @NotNull String getShortName() {
        return getClass().getSimpleName();
    }
}
