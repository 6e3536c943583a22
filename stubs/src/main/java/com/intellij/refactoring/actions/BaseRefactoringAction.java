/*
 * Stand-in for the host's base of refactoring actions: the element at the caret of an editor.
 */
package com.intellij.refactoring.actions;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseRefactoringAction extends com.intellij.openapi.actionSystem.AnAction {
    /** The leaf at the caret, or just before it where the caret ends a word. */
    public static @Nullable PsiElement getElementAtCaret(@NotNull Editor editor, @NotNull PsiFile file) {
        int offset = editor.getCaretModel().getOffset();
        PsiElement element = file.findElementAt(offset);
        if ((element == null || element.getTextRange().getStartOffset() == offset && offset > 0
            && !Character.isJavaIdentifierPart(element.getText().charAt(0))) && offset > 0) {
            element = file.findElementAt(offset - 1);
        }
        return element;
    }
}
