/*
 * Replacement for the LSP client library's command fix (no registry serves the library): a quick fix that asks
 * the language server of the editor to execute a command it offered.
 */
package org.wso2.lsp4intellij.contributors.fixes;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.eclipse.lsp4j.Command;
import org.eclipse.lsp4j.ExecuteCommandParams;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;

public class LSPCommandFix implements IntentionAction {
    private final String uri;

    private final Command command;

    public LSPCommandFix(String uri, @NotNull Command command) {
        this.uri = uri;
        this.command = command;
    }

    @Override
    public @NotNull String getText() {
        return command.getTitle();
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
        EditorEventManager manager = EditorEventManagerBase.forEditor(editor);
        if (manager != null) {
            manager.getRequestManager().executeCommand(
                new ExecuteCommandParams(command.getCommand(), command.getArguments()));
        }
    }

    @Override
    public boolean startInWriteAction() {
        return false;
    }

    @Override
    public String toString() {
        return "command " + command.getCommand() + " in " + uri;
    }
}
