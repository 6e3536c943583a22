/*
 * Stand-in for the host's CodeInsightActionHandler: what a code insight action does in an editor on a file.
 */
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CodeInsightActionHandler {
    void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file);

    default boolean startInWriteAction() {
        return true;
    }

    default @Nullable PsiElement getElementToMakeWritable(@NotNull PsiFile currentFile) {
        return currentFile;
    }
}
