/*
 * Stand-in for the host's BackspaceHandlerDelegate (extension point com.intellij.backspaceHandlerDelegate): told
 * before and after Backspace deletes a character in an editor (no key is pressed here, so nothing calls it).
 */
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public abstract class BackspaceHandlerDelegate {
    public abstract void beforeCharDeleted(char c, @NotNull PsiFile file, @NotNull Editor editor);

    /** True when the delegate handled the deletion. */
    public abstract boolean charDeleted(char c, @NotNull PsiFile file, @NotNull Editor editor);
}
