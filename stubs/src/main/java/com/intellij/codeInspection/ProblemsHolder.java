/*
 * Stand-in for the host's problem collector (absent from intellij-core): keeps what an inspection reports on a file.
 */
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the problem descriptors an inspection reports in a list, building each one through the
 * manager with this holder's on-the-fly flag.
 */
public class ProblemsHolder {
    private final InspectionManager manager;
    private final PsiFile file;
    private final boolean onTheFly;
    private final List<ProblemDescriptor> problems = new ArrayList<>();

    public ProblemsHolder(@NotNull InspectionManager manager, @NotNull PsiFile file, boolean onTheFly) {
        this.manager = manager;
        this.file = file;
        this.onTheFly = onTheFly;
    }

    public void registerProblem(@NotNull ProblemDescriptor problemDescriptor) {
        problems.add(problemDescriptor);
    }

    public void registerProblem(@NotNull PsiElement element, @NotNull String descriptionTemplate, LocalQuickFix... fixes) {
        registerProblem(element, descriptionTemplate, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, fixes);
    }

    public void registerProblem(@NotNull PsiElement element, @NotNull String descriptionTemplate,
            @NotNull ProblemHighlightType highlightType, LocalQuickFix... fixes) {
        registerProblem(manager.createProblemDescriptor(element, element, descriptionTemplate, highlightType, onTheFly, fixes));
    }

    public void registerProblem(@NotNull PsiElement element, TextRange rangeInElement, @NotNull String message,
            LocalQuickFix... fixes) {
        registerProblem(manager.createProblemDescriptor(element, rangeInElement, message,
                ProblemHighlightType.GENERIC_ERROR_OR_WARNING, onTheFly, fixes));
    }

    public void registerProblem(@NotNull PsiElement element, @NotNull String message, @NotNull ProblemHighlightType highlightType,
            TextRange rangeInElement, LocalQuickFix... fixes) {
        registerProblem(manager.createProblemDescriptor(element, rangeInElement, message, highlightType, onTheFly, fixes));
    }

    public @NotNull List<ProblemDescriptor> getResults() {
        return problems;
    }

    public int getResultCount() {
        return problems.size();
    }

    public @NotNull InspectionManager getManager() {
        return manager;
    }

    public @NotNull PsiFile getFile() {
        return file;
    }

    public @NotNull Project getProject() {
        return manager.getProject();
    }

    public boolean isOnTheFly() {
        return onTheFly;
    }
}
