/*
 * Applies a language server code action in the IDE. invoke queues the action's workspace edit and
 * then, without waiting for it, passes the action's command to the editor's AceEditorEventManager.
 * Each changed file that has an open editor supplies a runnable from its event manager. Later, on
 * the UI thread in a write action, all of these run as one named command. Then, in the current
 * file, the line of the first edit whose new text starts with "//" is re-indented.
 */
package com.huawei.ace.lsp.extensions.client.annotator;

import com.huawei.ace.lsp.extensions.client.AceEditorEventManager;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.UndoConfirmationPolicy;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.lsp4j.CodeAction;
import org.eclipse.lsp4j.Range;
import org.eclipse.lsp4j.TextEdit;
import org.eclipse.lsp4j.WorkspaceEdit;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.contributors.fixes.LSPCodeActionFix;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.utils.ApplicationUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * Code action fix that applies the workspace edit, runs the action's command
 * and re-indents an inserted comment line.
 */
public class AceCodeActionFix extends LSPCodeActionFix {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(AceCodeActionFix.class));
    /**
     * Kept so that invoke can reach the action's edit, command and title.
     */
    private final CodeAction codeAction;

    public AceCodeActionFix(final String uri, @NotNull final CodeAction codeAction) {
        super(uri, codeAction);
        this.codeAction = codeAction;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile psiFile) {
        // An action without an edit only runs its command.
        Optional.ofNullable(codeAction.getEdit())
            .ifPresent(edit -> applyEdit(codeAction, editor, psiFile, edit));
        final AceEditorEventManager manager = ObjectUtils.tryCast(
            EditorEventManagerBase.forEditor(editor), AceEditorEventManager.class);
        // Editors whose event manager is not an AceEditorEventManager get no command execution.
        if (manager != null) {
            manager.executeCommands(Collections.singletonList(codeAction.getCommand()));
        }
    }

    private static void applyEdit(
        final CodeAction codeAction, @NotNull final Editor editor, final PsiFile psiFile,
        @NotNull final WorkspaceEdit edit) {
        String name = codeAction.getTitle();
        // A title is used as the edit name, with a fixed fallback when the action has none.
        String newName = name != null ? name : "LSP edits";
        final Map<String, List<TextEdit>> changes = edit.getChanges();
        List<Runnable> toApply = new ArrayList<>();
        if (changes != null) {
            handleChanges(changes, toApply, newName);
        }
        ApplicationUtils.invokeLater(() -> ApplicationUtils.pool(() -> {
            // If any file's runnable is null, none of the edits are applied, so a multi-file edit
            // is never partly applied.
            if (toApply.contains(null)) {
                LOG.warn("Didn't apply quick fix, null runnable");
                return;
            }
            doAction(toApply, editor, name, edit, psiFile);
        }));
    }

    private static void doAction(
        final List<Runnable> toApply, @NotNull final Editor editor, String name,
        @NotNull final WorkspaceEdit edit, final PsiFile psiFile) {
        // All files' runnables run in list order inside one command, so the whole fix forms a
        // single undoable step.
        Runnable runnable = () -> toApply.forEach(Runnable::run);
        ApplicationUtils.invokeLater(() ->
            ApplicationUtils.writeAction(() -> {
                CommandProcessor.getInstance().executeCommand(
                    editor.getProject(), runnable, name,
                    "LSPPlugin",
                    UndoConfirmationPolicy.DEFAULT, false);
                // Runs after the edits in the same write action, so the re-indent sees the edited
                // text.
                format(edit, editor, psiFile);
            }));
    }

    /**
     * Re-indents the line of the first edit in this file whose new text starts a line comment.
     */
    private static void format(@NotNull final WorkspaceEdit edit, @NotNull final Editor editor,
        final PsiFile psiFile) {
        final TextEdit textEdit = Optional.ofNullable(edit.getChanges())
            .map(map -> map.get(FileUtils.VFSToURI(psiFile.getVirtualFile()))).orElse(new ArrayList<>())
            .stream().filter(text -> text.getNewText().startsWith("//")).findFirst().orElse(null);
        if (textEdit == null) {
            return;
        }
        final Project project = editor.getProject();
        if (project == null) {
            return;
        }
        final Range range = textEdit.getRange();
        // The offset is the start of the edit's start line, taken from the document after the
        // edit.
        int offset = editor.getDocument().getLineStartOffset(range.getStart().getLine());
        // The document is committed first so that the PSI the code style manager works on matches
        // the edited text.
        PsiDocumentManager.getInstance(project).commitDocument(editor.getDocument());
        WriteCommandAction.writeCommandAction(project).run(
            () -> CodeStyleManager.getInstance(project).adjustLineIndent(psiFile, offset));
    }

    private static void handleChanges(final Map<String, List<TextEdit>> changes, List<Runnable> toApply, String name) {
        changes.forEach((key, lChanges) -> {
            // The map key is replaced by its sanitized form before the editor lookup, so only that
            // form is used to find the file.
            key = FileUtils.sanitizeURI(key);
            final Editor[] editors = FileUtils.editorsForFile(FileUtils.virtualFileFromURI(key));
            // Only the first open editor of a file is used, so each file contributes at most one
            // runnable.
            final EditorEventManager manager =
                editors.length > 0 ? EditorEventManagerBase.forEditor(editors[0]) : null;
            // A file with no open editor, or whose editor has no event manager, adds no runnable
            // and is skipped.
            if (manager != null) {
                toApply.add(manager.getEditsRunnable(Integer.MAX_VALUE, lChanges, name, true));
            }
        });
    }
}
