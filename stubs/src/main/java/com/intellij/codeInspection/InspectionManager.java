/*
 * Stand-in for the host's inspection manager (absent from intellij-core): makes problem descriptors for a project.
 */
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class InspectionManager {
    private final Project project;

    public InspectionManager(@NotNull Project project) {
        this.project = project;
    }

    public static InspectionManager getInstance(@NotNull Project project) {
        // Each call makes a new manager; IntelliJ returns the project's single service.
        return new InspectionManager(project);
    }

    public @NotNull Project getProject() {
        return project;
    }

    public @NotNull ProblemDescriptor createProblemDescriptor(@NotNull PsiElement startElement, @NotNull PsiElement endElement,
            @NotNull String description, @NotNull ProblemHighlightType highlightType, boolean onTheFly, LocalQuickFix... fixes) {
        return new ProblemDescriptorBase(startElement, endElement, description, fixes, highlightType, false, null);
    }

    public @NotNull ProblemDescriptor createProblemDescriptor(@NotNull PsiElement element, @NotNull String description,
            boolean onTheFly, LocalQuickFix[] fixes, @NotNull ProblemHighlightType highlightType) {
        return new ProblemDescriptorBase(element, element, description, fixes, highlightType, false, null);
    }

    public @NotNull ProblemDescriptor createProblemDescriptor(@NotNull PsiElement element, TextRange rangeInElement,
            @NotNull String description, @NotNull ProblemHighlightType highlightType, boolean onTheFly, LocalQuickFix... fixes) {
        return new ProblemDescriptorBase(element, element, description, fixes, highlightType, false, rangeInElement);
    }

    public @NotNull ProblemDescriptor createProblemDescriptor(@NotNull PsiElement element, @NotNull String description,
            LocalQuickFix fix, @NotNull ProblemHighlightType highlightType, boolean onTheFly) {
        // A null fix gives an array holding null here, where IntelliJ gives no fixes.
        return createProblemDescriptor(element, description, onTheFly, new LocalQuickFix[] {fix}, highlightType);
    }
}
