/*
 * Stand-in for the host's rename handler (extension point com.intellij.renameHandler): whether it renames what the
 * data context holds, and the rename it then starts.
 */
package com.intellij.refactoring.rename;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public interface RenameHandler {
    ExtensionPointName<RenameHandler> EP_NAME = ExtensionPointName.create("com.intellij.renameHandler");

    boolean isAvailableOnDataContext(@NotNull DataContext dataContext);

    default boolean isRenaming(@NotNull DataContext dataContext) {
        return isAvailableOnDataContext(dataContext);
    }

    void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext);

    void invoke(@NotNull Project project, PsiElement @NotNull [] elements, DataContext dataContext);
}
