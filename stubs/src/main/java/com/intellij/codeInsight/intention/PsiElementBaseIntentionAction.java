// Stand-in for the host's PsiElementBaseIntentionAction: an intention offered for the element at the caret.
package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

/**
 * Hands the element at the caret, or the one just before it when none is there, to the
 * element-taking isAvailable and invoke; without an editor or file nothing runs.
 */
public abstract class PsiElementBaseIntentionAction implements IntentionAction {
    private String text = "";

    public abstract boolean isAvailable(Project project, Editor editor, PsiElement element);

    public abstract void invoke(Project project, Editor editor, PsiElement element) throws IncorrectOperationException;

    @Override
    public String getText() {
        return text;
    }

    protected void setText(String text) {
        this.text = text;
    }

    @Override
    public boolean isAvailable(Project project, Editor editor, PsiFile file) {
        PsiElement element = elementAtCaret(editor, file);
        return element != null && isAvailable(project, editor, element);
    }

    @Override
    public void invoke(Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        PsiElement element = elementAtCaret(editor, file);
        if (element != null) {
            invoke(project, editor, element);
        }
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }

    private static PsiElement elementAtCaret(Editor editor, PsiFile file) {
        if (editor == null || file == null) {
            return null;
        }
        int offset = editor.getCaretModel().getOffset();
        PsiElement element = file.findElementAt(offset);
        return element == null && offset > 0 ? file.findElementAt(offset - 1) : element;
    }
}
