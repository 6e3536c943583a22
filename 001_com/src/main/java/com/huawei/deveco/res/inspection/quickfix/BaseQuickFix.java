/*
 * Supplies a shared base for quick fixes that act on one PSI element and show a fixed label. The
 * label given at construction serves as both the displayed text and the family name, and
 * subclasses override invoke to make the actual edit.
 */
package com.huawei.deveco.res.inspection.quickfix;

import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BaseQuickFix extends LocalQuickFixAndIntentionActionOnPsiElement {
    private final String fixName;

    protected BaseQuickFix(@Nullable PsiElement psiElement, String fixName) {
        super(psiElement);
        this.fixName = fixName;
    }

    // Does nothing by default; subclasses perform the actual change.
    public void invoke(@NotNull Project project, @NotNull PsiFile psiFile, @Nullable Editor editor, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    }

    @NotNull
    public String getText() {
        return this.fixName;
    }

    @NotNull
    public String getFamilyName() {
        // Returning the text here makes every fix with the same label share one family.
        return this.getText();
    }
}
