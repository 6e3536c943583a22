/*
 * Stand-in for the host's completion auto-popup (absent from intellij-core): there is no popup here; each
 * request is logged, and a member lookup asks its condition first, as the host does.
 */
package com.intellij.codeInsight;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AutoPopupController {
    private static final Logger LOG = Logger.getInstance(AutoPopupController.class);

    private final Project project;

    private AutoPopupController(Project project) {
        this.project = project;
    }

    public static AutoPopupController getInstance(@NotNull Project project) {
        return new AutoPopupController(project);
    }

    public void scheduleAutoPopup(@NotNull Editor editor) {
        LOG.info("completion popup at " + editor.getCaretModel().getOffset());
    }

    public void autoPopupMemberLookup(@NotNull Editor editor, @Nullable Condition<? super PsiFile> condition) {
        PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
        if (file != null && (condition == null || condition.value(file))) {
            scheduleAutoPopup(editor);
        }
    }

    /** Parameter info would pop up here; there is no popup, so the request is logged. */
    public void autoPopupParameterInfo(@NotNull Editor editor, @Nullable PsiElement highlightedMethod) {
        LOG.info("parameter info popup at " + editor.getCaretModel().getOffset());
    }
}
