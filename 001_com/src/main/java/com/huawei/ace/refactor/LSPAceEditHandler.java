package com.huawei.ace.refactor;

import com.huawei.ace.utils.LogThreshold;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.UndoConfirmationPolicy;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.lsp4j.Range;
import org.eclipse.lsp4j.TextEdit;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.utils.ApplicationUtils;

/**
 * LSPAceEditHandler apply edit to document.
 *
 */
public class LSPAceEditHandler {
    /**
     * logger.
     */
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(LSPAceEditHandler.class));

    /**
     * refactor group id.
     */
    private static final String LSP_REFACTOR = "LSPRefactor";

    /**
     * Apply rename edits to the usages.
     *
     * @param element The origin psi element.
     * @param newName The new name to replace.
     * @param infos The usages.
     * @param oldName The old name of origin psi element.
     */
    public static void applyEdit(@NotNull PsiElement element, String newName, UsageInfo[] infos, String oldName) {
        Map<Document, List<LSPTextEdit>> lspEdits = new HashMap<>();
        String elementName = LSPRefactorUtil.getAceElementName(element);
        // An element without a name produces no edits and no command.
        if (elementName.length() == 0) {
            return;
        }

        Stream.of(infos).forEach(e -> {
            VirtualFile file = e.getVirtualFile();
            if (file == null) {
                return;
            }

            Document document = FileDocumentManager.getInstance().getDocument(file);
            if (document == null) {
                return;
            }

            // A usage whose range cannot be computed for the old name is skipped.
            TextRange range = LSPRefactorUtil.calculateTextRange(document, e, oldName);
            if (range != null) {
                handleEdits(lspEdits, document, range, newName);
            }
        });

        List<Runnable> toApply = new ArrayList<>();
        // The project is read under a read action because this method may be called off the event
        // thread.
        Project project = ReadAction.compute(element::getProject);
        lspEdits.forEach((k, v) -> toApply.add(getEditsRunnable(k, v, project)));
        // All per-document runnables run inside one command, so the whole rename is a single undo
        // step.
        Runnable runnable = () -> toApply.forEach(Runnable::run);
        String name = String.format(Locale.ENGLISH, "Rename %s to %s", oldName, newName);
        // Document changes need write access, so the command runs inside a write action under the
        // LSPRefactor group.
        ApplicationUtils.writeAction(() -> CommandProcessor.getInstance().executeCommand(element.getProject(), runnable,
            name, LSP_REFACTOR, UndoConfirmationPolicy.DEFAULT, false));
    }

    /**
     * Apply move edit.
     *
     * @param project The project.
     * @param infos The usages.
     */
    public static void applyMoveEdit(Project project, List<UsageInfo> infos) {
        // An empty list returns before any command is opened.
        if (infos.size() == 0) {
            return;
        }

        Map<Document, List<LSPTextEdit>> lspEdits = new HashMap<>();
        infos.forEach(e -> {
            VirtualFile file = e.getVirtualFile();
            if (file == null) {
                LOG.warn("virtual file is null");
                return;
            }

            Document document = FileDocumentManager.getInstance().getDocument(file);
            if (document == null) {
                LOG.warn("document is null, applyMoveEdit failed");
                return;
            }

            // A usage without an element throws here and stops the remaining usages from being
            // collected.
            PsiElement psiElement = Objects.requireNonNull(e.getElement());
            TextRange range = psiElement.getTextRange();

            // Usages that are not LSPMoveDirUsageInfo get empty text, which deletes their range
            // when applied.
            String newText = Optional.ofNullable(ObjectUtils.tryCast(e, LSPMoveDirUsageInfo.class))
                .map(LSPMoveDirUsageInfo::getNewText)
                .orElse("");
            handleEdits(lspEdits, document, range, newText);
        });

        List<Runnable> toApply = new ArrayList<>();
        lspEdits.forEach((k, v) -> toApply.add(getEditsRunnable(k, v, project)));
        Runnable runnable = () -> toApply.forEach(Runnable::run);
        ApplicationUtils.writeAction(() -> CommandProcessor.getInstance().executeCommand(project, runnable,
            "Move", LSP_REFACTOR, UndoConfirmationPolicy.DEFAULT, false));
    }

    /**
     * Collect an edit for a document.
     *
     * @param lspEdits map for saving edits per document
     * @param document apply edit to this document
     * @param range which text to be replaced
     * @param newText new text to replace range
     */
    private static void handleEdits(@NotNull Map<Document, List<LSPTextEdit>> lspEdits,
                                    @NotNull Document document, @NotNull TextRange range,
                                    @NotNull String newText) {
        LSPTextEdit edit = new LSPTextEdit(newText, range.getStartOffset(), range.getEndOffset());
        // Edits are grouped per document so each document is sorted and modified by one runnable.
        if (lspEdits.containsKey(document)) {
            lspEdits.get(document).add(edit);
        } else {
            List<LSPTextEdit> textEdits = new ArrayList<>();
            textEdits.add(edit);
            lspEdits.put(document, textEdits);
        }
    }

    /**
     * Change editing to edits runnable
     *
     * @param document The origin document.
     * @param lspEdits The changes that will be applied.
     * @param project The project
     * @return The runnable.
     */
    private static Runnable getEditsRunnable(@NotNull Document document, @NotNull List<LSPTextEdit> lspEdits,
        @NotNull Project project) {
        return () -> {
            // Sorts the collected list in place when the runnable runs, not when it is built, so
            // the descending order covers every edit gathered for this document.
            Collections.sort(lspEdits);
            lspEdits.forEach(edit -> {
                String text = edit.getText();
                int start = edit.getStartOffset();
                int end = edit.getEndOffset();
                // A document with pending PSI changes is blocked and rejects direct modification,
                // so the postponed operations are flushed before every single edit.
                PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(document);
                if (StringUtils.isEmpty(text)) {
                    document.deleteString(start, end);
                } else {
                    setDocument(document, text, start, end);
                }
                // The document is saved after each edit, not once per document.
                FileDocumentManager.getInstance().saveDocument(document);
            });
        };
    }

    /**
     * setDocument.
     *
     * @param document The origin document.
     * @param text The changed text.
     * @param start The start position.
     * @param end The end position.
     */
    private static void setDocument(Document document, String text, int start, int end) {
        // IntelliJ documents accept only \n line separators, so CRLF in the replacement text is
        // normalized first.
        String newText = text.replace("\r\n", "\n");
        if (end >= 0) {
            if (end - start <= 0) {
                // Empty or inverted range: insert at start.
                document.insertString(start, newText);
            } else {
                document.replaceString(start, end, newText);
            }
        } else if (start == 0) {
            document.setText(newText);
        } else if (start > 0) {
            document.insertString(start, newText);
        }
    }

    /**
     * Apply rename text edits to the given files.
     *
     * @param changes The changes.
     * @param newName The new name
     * @param toClose The toClose. Editors that must be closed after renaming
     * @param project The project
     */
    public static void applyPsiElementEdit(Map<String, java.util.List<TextEdit>> changes,
                                     @NotNull String newName, @NotNull List<VirtualFile> toClose,
                                     @NotNull Project project) {
        if (changes == null) {
            LOG.warn("applyPsiElementEdit changes is null.");
            return;
        }

        List<Runnable> toApply = handleRenameChanges(changes);
        // Empty when every path failed to resolve to a file or document, or when changes held no
        // entries.
        if (toApply.isEmpty()) {
            LOG.warn("Didn't apply, null runnable");
            return;
        }

        Runnable runnable = () -> toApply.forEach(Runnable::run);
        CommandProcessor.getInstance().executeCommand(project, runnable, newName,
            "LSPPlugin", UndoConfirmationPolicy.DEFAULT, false);
        // Editors are closed only after the edits have been applied.
        toClose.forEach(e -> FileEditorManager.getInstance(project).closeFile(e));
    }

    /**
     * Change psi element editing to runnable.
     *
     * @param changes A set of file paths and list of text edits that will be applied to them.
     * @return The runnables.
     */
    @NotNull
    private static List<Runnable> handleRenameChanges(@NotNull Map<String,
        @NotNull List<TextEdit>> changes) {
        List<Runnable> runnableList = new ArrayList<>();
        changes.forEach((k, v) -> {
            // Keys are local file system paths, and unresolved paths are skipped.
            VirtualFile fileByPath = LocalFileSystem.getInstance().findFileByPath(k);
            if (fileByPath == null) {
                LOG.warn(String.format(Locale.ROOT, "get virtual file fail from: %s", k));
                return;
            }

            Document document = FileDocumentManager.getInstance().getDocument(fileByPath);
            if (document == null) {
                LOG.warn("document is null, handleRenameChanges fail");
                return;
            }

            runnableList.add(getNoEditsRunnable(document, v));
        });
        return runnableList;
    }

    /**
     * Change LSP text edits to a runnable.
     *
     * @param document The origin document.
     * @param edits List of changes that will be applied to them.
     * @return The runnable.
     */
    private static Runnable getNoEditsRunnable(@NotNull Document document,
        List<? extends TextEdit> edits) {
        return () -> {
            if (edits == null) {
                LOG.warn("edits is null, no usage to change");
                return;
            }

            // find usage from end to head
            edits.sort(Comparator.comparingInt(textEdit -> -LSPRefactorUtil
                .positionToOffset(document, textEdit.getRange().getStart())));
            // Edits run from the end of the file backwards, so each later change leaves the
            // positions of earlier edits unchanged. Sorting modifies the caller's list.
            edits.forEach(edit -> changeUsageText(document, edit));
        };
    }

    /**
     * Change usage in document
     *
     * @param document usage document
     * @param edit edit
     */
    private static void changeUsageText(@NotNull Document document,
                                        @NotNull TextEdit edit) {
        String newText = edit.getNewText();
        Range range = edit.getRange();
        int start = LSPRefactorUtil.positionToOffset(document, range.getStart());
        int end = LSPRefactorUtil.positionToOffset(document, range.getEnd());
        // Null or empty new text deletes the range instead of replacing it.
        if (StringUtils.isEmpty(newText)) {
            document.deleteString(start, end);
        } else {
            setDocument(document, newText, start, end);
        }
        FileDocumentManager.getInstance().saveDocument(document);
    }

    /**
     * LSPTextEdit.
     */
    private static class LSPTextEdit implements Comparable<LSPTextEdit> {
        private final String text;
        private final int startOffset;
        private final int endOffset;

        LSPTextEdit(String text, int start, int end) {
            this.text = text;
            startOffset = start;
            endOffset = end;
        }

        String getText() {
            return text;
        }

        int getStartOffset() {
            return startOffset;
        }

        int getEndOffset() {
            return endOffset;
        }

        @Override
        public int compareTo(@NotNull LSPTextEdit te) {
            // Orders edits by descending start offset so later text is changed first and the
            // offsets of earlier edits stay valid. For starts 5 and 20, comparing the edit at 5
            // with the one at 20 gives 20 - 5 = 15, so the edit at 20 runs first. Document offsets
            // are non-negative, so the subtraction cannot overflow.
            return te.getStartOffset() - getStartOffset();
        }

        @Override
        public int hashCode() {
            return Objects.hash(startOffset);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if ((obj == null) || (getClass() != obj.getClass())) {
                return false;
            }

            LSPTextEdit that = (LSPTextEdit) obj;
            // Equality looks only at the start offset, matching compareTo, so two edits at the
            // same start are equal whatever their text or end.
            return startOffset == that.startOffset;
        }
    }
}
