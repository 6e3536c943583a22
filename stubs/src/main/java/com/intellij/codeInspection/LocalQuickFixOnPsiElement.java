/*
 * Stand-in for the host's LocalQuickFixOnPsiElement: a quick fix that keeps the elements it was made for and, when
 * applied, changes them if they are still valid and the fix is still available.
 */
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LocalQuickFixOnPsiElement implements LocalQuickFix {
    /**
     * Held as plain references; IntelliJ keeps smart pointers that follow the element across
     * reparses, so here an element an edit replaces turns invalid and the fix does nothing.
     */
    private final PsiElement startElement;
    private final PsiElement endElement;

    protected LocalQuickFixOnPsiElement(@NotNull PsiElement element) {
        this(element, element);
    }

    protected LocalQuickFixOnPsiElement(@NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        this.startElement = startElement;
        this.endElement = endElement;
    }

    public abstract @NotNull String getText();

    public abstract void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement,
        @NotNull PsiElement endElement);

    public boolean isAvailable(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement,
        @NotNull PsiElement endElement) {
        return true;
    }

    @Override
    public @NotNull String getName() {
        return getText();
    }

    public @Nullable PsiElement getStartElement() {
        return startElement != null && startElement.isValid() ? startElement : null;
    }

    public @Nullable PsiElement getEndElement() {
        return endElement != null && endElement.isValid() ? endElement : null;
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
        PsiElement start = getStartElement();
        PsiElement end = getEndElement();
        PsiFile file = start == null ? null : start.getContainingFile();
        if (start != null && end != null && file != null && isAvailable(project, file, start, end)) {
            invoke(project, file, start, end);
        }
    }
}
