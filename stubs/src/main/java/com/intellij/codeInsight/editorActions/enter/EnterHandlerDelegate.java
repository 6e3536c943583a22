/*
 * Stand-in for the host's EnterHandlerDelegate: a language's step in the Enter key's handling, before and after
 * the line break is inserted.
 */
package com.intellij.codeInsight.editorActions.enter;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public interface EnterHandlerDelegate {
    /** What the Enter handling does next. */
    enum Result {
        Default, Continue, DefaultForceIndent, DefaultSkipIndent, Stop
    }

    Result preprocessEnter(@NotNull PsiFile file, @NotNull Editor editor, @NotNull Ref<Integer> caretOffset,
        @NotNull Ref<Integer> caretAdvance, @NotNull DataContext dataContext, EditorActionHandler originalHandler);

    Result postProcessEnter(@NotNull PsiFile file, @NotNull Editor editor, @NotNull DataContext dataContext);
}
