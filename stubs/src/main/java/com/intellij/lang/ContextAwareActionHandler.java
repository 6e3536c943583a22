/*
 * Stand-in for the host's ContextAwareActionHandler: a handler that tells whether it applies where the editor's
 * caret is (for the quick lists of actions).
 */
package com.intellij.lang;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public interface ContextAwareActionHandler {
    default boolean isAvailableForQuickList(@NotNull Editor editor, @NotNull PsiFile file,
        @NotNull DataContext dataContext) {
        return true;
    }
}
