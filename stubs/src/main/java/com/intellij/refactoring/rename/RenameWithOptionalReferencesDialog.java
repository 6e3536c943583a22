/*
 * Stand-in for the host's rename dialog with optional references: the rename dialog with a "Search for references"
 * check box, kept by the subclass; without it only the element itself is renamed.
 */
package com.intellij.refactoring.rename;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RenameWithOptionalReferencesDialog extends RenameDialog {
    public RenameWithOptionalReferencesDialog(@NotNull Project project, @NotNull PsiElement psiElement,
        @Nullable PsiElement nameSuggestionContext, Editor editor) {
        super(project, psiElement, nameSuggestionContext, editor);
    }

    protected abstract boolean getSearchForReferences();

    protected abstract void setSearchForReferences(boolean value);

    @Override
    public void performRename(@NotNull String newName) {
        if (getSearchForReferences()) {
            super.performRename(newName);
        } else {
            RenamePsiElementProcessor.forElement(getPsiElement()).renameElement(getPsiElement(), newName,
                UsageInfo.EMPTY_ARRAY, null);
        }
    }
}
