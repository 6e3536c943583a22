/*
 * Stand-in for the host's LocalQuickFixAndIntentionActionOnPsiElement: a quick fix on kept elements that is also
 * offered as an intention in the editor.
 */
package com.intellij.codeInspection;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LocalQuickFixAndIntentionActionOnPsiElement extends LocalQuickFixOnPsiElement
    implements IntentionAction {
    protected LocalQuickFixAndIntentionActionOnPsiElement(@Nullable PsiElement element) {
        super(element);
    }

    protected LocalQuickFixAndIntentionActionOnPsiElement(@Nullable PsiElement startElement,
        @Nullable PsiElement endElement) {
        super(startElement, endElement);
    }

    public abstract void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor,
        @NotNull PsiElement startElement, @NotNull PsiElement endElement);

    @Override
    public final void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement,
        @NotNull PsiElement endElement) {
        invoke(project, file, null, startElement, endElement);
    }

    @Override
    public final void invoke(@NotNull Project project, Editor editor, PsiFile file) {
        PsiElement start = getStartElement();
        PsiElement end = getEndElement();
        if (start != null && end != null) {
            invoke(project, file, editor, start, end);
        }
    }

    @Override
    public final boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        PsiElement start = getStartElement();
        PsiElement end = getEndElement();
        // Unlike the platform's class, which also requires both elements to still be valid, this
        // stub checks only that they are not null.
        return start != null && end != null && isAvailable(project, file, start, end);
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
