/*
 * Replacement for the LSP client library's code-action fix (no registry serves the library): a quick fix that
 * applies the workspace edit of a code action the language server offered.
 */
package org.wso2.lsp4intellij.contributors.fixes;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.eclipse.lsp4j.CodeAction;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.requests.WorkspaceEditHandler;

public class LSPCodeActionFix implements IntentionAction {
    private final String uri;

    protected final CodeAction codeAction;

    public LSPCodeActionFix(String uri, @NotNull CodeAction codeAction) {
        this.uri = uri;
        this.codeAction = codeAction;
    }

    @Override
    public @NotNull String getText() {
        return codeAction.getTitle();
    }

    @Override
    public @NotNull String getFamilyName() {
        return "LSP fixes";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) {
        // Only the code action's workspace edit is applied in this stub; its command is never
        // executed, whereas the library's fix also asks the server to execute it.
        if (codeAction.getEdit() != null) {
            WorkspaceEditHandler.applyEdit(codeAction.getEdit(), codeAction.getTitle());
        }
    }

    @Override
    public boolean startInWriteAction() {
        return false;
    }

    @Override
    public String toString() {
        return "code action " + codeAction.getTitle() + " in " + uri;
    }
}
