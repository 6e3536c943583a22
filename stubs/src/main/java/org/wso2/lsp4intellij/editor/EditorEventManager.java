/*
 * Replacement for the LSP client library's editor event manager (no registry serves the library): one editor
 * connected to a language server. It keeps the editor's document open on the server (through a document event
 * manager), keeps (and shows) the diagnostics the server published for it, and sends the requests of the editor: completion
 * (each item made a lookup element whose insertion applies the item's edits), signature help, on-type formatting
 * and commands; edits are applied to the document in a command. The host has no live
 * templates or popups: a snippet's placeholders become their default text, with the caret at the first one, and
 * the signature help that comes back is logged.
 */
package org.wso2.lsp4intellij.editor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.event.EditorMouseEvent;
import com.intellij.openapi.editor.event.EditorMouseListener;
import com.intellij.openapi.editor.event.EditorMouseMotionListener;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.lsp4j.Command;
import org.eclipse.lsp4j.CompletionItem;
import org.eclipse.lsp4j.CompletionList;
import org.eclipse.lsp4j.CompletionParams;
import org.eclipse.lsp4j.Diagnostic;
import org.eclipse.lsp4j.DocumentOnTypeFormattingOptions;
import org.eclipse.lsp4j.DocumentOnTypeFormattingParams;
import org.eclipse.lsp4j.ExecuteCommandParams;
import org.eclipse.lsp4j.FormattingOptions;
import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.SignatureHelpOptions;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.SignatureHelp;
import org.eclipse.lsp4j.SignatureHelpParams;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.eclipse.lsp4j.TextEdit;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.wso2.lsp4intellij.client.languageserver.ServerOptions;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.contributors.psi.LSPPsiElement;
import org.wso2.lsp4intellij.requests.completion.CompletionDataHandler;
import org.wso2.lsp4intellij.listeners.LSPCaretListenerImpl;
import org.wso2.lsp4intellij.requests.Timeout;
import org.wso2.lsp4intellij.requests.Timeouts;
import org.wso2.lsp4intellij.utils.ApplicationUtils;
import org.wso2.lsp4intellij.utils.DocumentUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

public class EditorEventManager {
    private static final Logger LOG = Logger.getInstance(EditorEventManager.class);

    /** A snippet's placeholder: $1, ${1} or ${1:default}. */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$(\\d+)|\\$\\{(\\d+)(?::([^}]*))?}");
    /** The colours of the document highlights of the symbol under the caret. */
    protected static final TextAttributesKey SELECTION = TextAttributesKey.createTextAttributesKey("LSP_SELECTION");

    public Editor editor;

    public final LanguageServerWrapper wrapper;

    protected final RequestManager requestManager;

    protected final ServerOptions serverOptions;

    public final List<String> completionTriggers;

    public final DocumentEventManager documentEventManager;

    private volatile List<Diagnostic> diagnostics = new ArrayList<>();

    private final CompletionDataHandler completionDataHandler = new CompletionDataHandler();

    public EditorEventManager(Editor editor, DocumentListener documentListener, EditorMouseListener mouseListener,
        EditorMouseMotionListener mouseMotionListener, LSPCaretListenerImpl caretListener,
        RequestManager requestManager, ServerOptions serverOptions, LanguageServerWrapper wrapper) {
        this.editor = editor;
        this.wrapper = wrapper;
        this.requestManager = requestManager;
        this.serverOptions = serverOptions;
        this.completionTriggers = serverOptions.completionTriggers();
        VirtualFile file = FileDocumentManager.getInstance().getFile(editor.getDocument());
        String extension = file == null || file.getExtension() == null ? "" : file.getExtension();
        this.documentEventManager = new DocumentEventManager(FileUtils.editorToURIString(editor),
            editor.getDocument(), wrapper.serverDefinition.languageIdFor(extension), requestManager);
        caretListener.setManager(this);
        editor.getCaretModel().addCaretListener(caretListener);
    }

    /** Asks the server for the code actions at the caret and shows them; the managers of the languages say how. */
    public void requestAndShowCodeActions() {
    }

    public Editor getEditor() {
        return editor;
    }

    public Project getProject() {
        return editor.getProject();
    }

    public RequestManager getRequestManager() {
        return requestManager;
    }

    public TextDocumentIdentifier getIdentifier() {
        return documentEventManager.getIdentifier();
    }

    public void documentOpened() {
        documentEventManager.documentOpened();
    }

    public void documentClosed() {
        documentEventManager.documentClosed();
    }

    public void documentSaved() {
        documentEventManager.documentSaved();
    }

    public void reopenDocument() {
        documentEventManager.documentReopen();
    }

    /** Saves the editor's document to its file. */
    public void saveDocument() {
        FileDocumentManager.getInstance().saveDocument(editor.getDocument());
    }

    /**
     * Takes the diagnostics the server published for the editor's file and shows them in the editor, each as a
     * highlight of its severity over its range (they replace those shown before).
     */
    public void diagnostics(List<Diagnostic> published) {
        diagnostics = published == null ? new ArrayList<>() : new ArrayList<>(published);
        List<com.intellij.codeInsight.daemon.impl.HighlightInfo> infos = new ArrayList<>();
        Document document = editor.getDocument();
        for (Diagnostic diagnostic : diagnostics) {
            int start = DocumentUtils.lspPosToOffset(document, diagnostic.getRange().getStart());
            int end = DocumentUtils.lspPosToOffset(document, diagnostic.getRange().getEnd());
            if (start < 0 || end < start) {
                continue;
            }
            infos.add(com.intellij.codeInsight.daemon.impl.HighlightInfo.newHighlightInfo(
                    diagnostic.getSeverity() == org.eclipse.lsp4j.DiagnosticSeverity.Error
                        ? com.intellij.codeInsight.daemon.impl.HighlightInfoType.ERROR
                        : diagnostic.getSeverity() == org.eclipse.lsp4j.DiagnosticSeverity.Warning
                            ? com.intellij.codeInsight.daemon.impl.HighlightInfoType.WARNING
                            : com.intellij.codeInsight.daemon.impl.HighlightInfoType.WEAK_WARNING)
                .range(new com.intellij.openapi.util.TextRange(start, end))
                .descriptionAndTooltip(diagnostic.getMessage()).create());
        }
        com.intellij.codeInsight.daemon.impl.UpdateHighlightersUtil.setHighlightersToEditor(getProject(), document, 0,
            document.getTextLength(), infos, null, 0);
    }

    public List<Diagnostic> getDiagnostics() {
        return diagnostics;
    }

    /**
     * Renames the symbol at the caret through the server: asks the new name (the word at the caret is offered), sends
     * textDocument/rename and applies the workspace edit it answers. Nothing happens off a word or when no name is
     * given.
     */
    public void prepareRename() {
        Document document = editor.getDocument();
        CharSequence text = document.getCharsSequence();
        int start = editor.getCaretModel().getOffset();
        int end = start;
        while (start > 0 && Character.isJavaIdentifierPart(text.charAt(start - 1))) {
            start--;
        }
        while (end < text.length() && Character.isJavaIdentifierPart(text.charAt(end))) {
            end++;
        }
        if (start == end) {
            return;
        }
        String name = com.intellij.openapi.ui.Messages.showInputDialog(getProject(), "Enter new name:", "Rename", null,
            text.subSequence(start, end).toString(), null);
        if (name == null || name.isBlank()) {
            return;
        }
        CompletableFuture<org.eclipse.lsp4j.WorkspaceEdit> future = requestManager.rename(
            new org.eclipse.lsp4j.RenameParams(getIdentifier(), DocumentUtils.offsetToLSPPos(document, start), name));
        try {
            org.eclipse.lsp4j.WorkspaceEdit edit =
                future == null ? null : future.get(Timeout.getTimeout(Timeouts.RENAME), TimeUnit.MILLISECONDS);
            wrapper.notifySuccess(Timeouts.RENAME);
            org.wso2.lsp4intellij.requests.WorkspaceEditHandler.applyEdit(edit, "Rename to " + name);
        } catch (TimeoutException e) {
            wrapper.notifyFailure(Timeouts.RENAME);
        } catch (InterruptedException | ExecutionException e) {
            wrapper.crashed(e);
        }
    }

    /** The pointer moved in the editor; nothing to show here. */
    public void mouseMoved(EditorMouseEvent event) {
    }

    /** Asks the server for completion at the position; each item is made a lookup element (none: left out). */
    public Iterable<? extends LookupElement> completion(Position pos) {
        CompletableFuture<Either<List<CompletionItem>, CompletionList>> future =
            requestManager.completion(new CompletionParams(getIdentifier(), pos));
        List<LookupElement> elements = new ArrayList<>();
        if (future == null) {
            return elements;
        }
        try {
            Either<List<CompletionItem>, CompletionList> answer =
                future.get(Timeout.getTimeout(Timeouts.COMPLETION), TimeUnit.MILLISECONDS);
            List<CompletionItem> items = answer == null ? Collections.emptyList()
                : answer.isLeft() ? answer.getLeft() : answer.getRight().getItems();
            for (CompletionItem item : items) {
                LookupElement element = createLookupItem(item);
                if (element != null) {
                    elements.add(element);
                }
            }
            wrapper.notifySuccess(Timeouts.COMPLETION);
        } catch (TimeoutException e) {
            wrapper.notifyFailure(Timeouts.COMPLETION);
        } catch (InterruptedException | ExecutionException e) {
            wrapper.crashed(e);
        }
        return elements;
    }

    /** Asks the server where the symbol at the position is declared: the first location it gives, or null. */
    public org.eclipse.lsp4j.Location requestDefinition(Position position) {
        return requestDefinition(getIdentifier(), position);
    }

    /** Asks the server where the symbol at the position of the document is declared (the first location, or null). */
    public org.eclipse.lsp4j.Location requestDefinition(TextDocumentIdentifier identifier, Position position) {
        CompletableFuture<Either<List<? extends org.eclipse.lsp4j.Location>, List<? extends org.eclipse.lsp4j.LocationLink>>>
            future = requestManager.definition(new org.eclipse.lsp4j.DefinitionParams(identifier, position));
        try {
            Either<List<? extends org.eclipse.lsp4j.Location>, List<? extends org.eclipse.lsp4j.LocationLink>> answer =
                future == null ? null : future.get(Timeout.getTimeout(Timeouts.DEFINITION), TimeUnit.MILLISECONDS);
            wrapper.notifySuccess(Timeouts.DEFINITION);
            if (answer == null) {
                return null;
            }
            if (answer.isLeft()) {
                return answer.getLeft().isEmpty() ? null : answer.getLeft().get(0);
            }
            return answer.getRight().isEmpty() ? null : new org.eclipse.lsp4j.Location(
                answer.getRight().get(0).getTargetUri(), answer.getRight().get(0).getTargetSelectionRange());
        } catch (TimeoutException e) {
            wrapper.notifyFailure(Timeouts.DEFINITION);
        } catch (InterruptedException | ExecutionException e) {
            wrapper.crashed(e);
        }
        return null;
    }

    /** Asks the server for the links of the document (none when it gives none or fails). */
    public List<org.eclipse.lsp4j.DocumentLink> requestDocumentLink() {
        CompletableFuture<List<org.eclipse.lsp4j.DocumentLink>> future =
            requestManager.documentLink(new org.eclipse.lsp4j.DocumentLinkParams(getIdentifier()));
        try {
            List<org.eclipse.lsp4j.DocumentLink> links =
                future == null ? null : future.get(Timeout.getTimeout(Timeouts.DEFINITION), TimeUnit.MILLISECONDS);
            return links == null ? new ArrayList<>() : links;
        } catch (TimeoutException | InterruptedException | ExecutionException e) {
            return new ArrayList<>();
        }
    }

    /** The lookup element of a completion item: its label, with its detail as type text. */
    public LookupElement createLookupItem(CompletionItem item) {
        String text = item.getInsertText() != null ? item.getInsertText() : item.getLabel();
        return text == null ? null
            : addCompletionInsertHandlers(item, LookupElementBuilder.create(item, text)
                .withPresentableText(item.getLabel()).withTypeText(item.getDetail()), text);
    }

    /**
     * After the item is inserted, its text edit is applied (applyInitialTextEdit), then its additional edits, and
     * its command is executed.
     */
    public LookupElementBuilder addCompletionInsertHandlers(CompletionItem item, LookupElementBuilder builder,
        String lookupString) {
        LookupElementBuilder withEdits = setInsertHandler(builder, item, lookupString);
        return item.getTextEdit() == null || item.getTextEdit().getLeft() == null ? withEdits
            : withEdits.withInsertHandler((context, element) -> {
                applyInitialTextEdit(item, context, lookupString);
                withEdits.handleInsert(context);
            });
    }

    /**
     * The item's text edit replaces, from the start of its range, what the completion inserted up to the tail of
     * the insertion.
     */
    protected void applyInitialTextEdit(CompletionItem item, InsertionContext context, String lookupString) {
        if (item.getTextEdit() == null || item.getTextEdit().getLeft() == null) {
            return;
        }
        TextEdit edit = item.getTextEdit().getLeft();
        Document document = context.getDocument();
        int start = Math.min(DocumentUtils.lspPosToOffset(document, edit.getRange().getStart()),
            context.getStartOffset());
        int tail = context.getTailOffset();
        ApplicationUtils.writeAction(() -> document.replaceString(start, tail, edit.getNewText()));
        editor.getCaretModel().moveToOffset(start + edit.getNewText().length());
    }

    /** A lookup string that starts with the character that triggered completion drops it (it is typed already). */
    public String handleCompletionTriggers(String lookupString, char triggerChar) {
        return lookupString.length() > 1 && lookupString.charAt(0) == triggerChar
            && completionTriggers.contains(String.valueOf(triggerChar)) ? lookupString.substring(1) : lookupString;
    }

    /** The server's hover text at the position of the editor's document; empty when it has none. */
    public String getQuickDocString(Position position) {
        return getQuickDocString(getIdentifier(), position);
    }

    /**
     * The server's hover text at the position of the document (its plain or markdown contents, parts on lines of
     * their own); empty when it has none or does not answer in time.
     */
    public String getQuickDocString(TextDocumentIdentifier identifier, Position position) {
        CompletableFuture<org.eclipse.lsp4j.Hover> future =
            requestManager.hover(new org.eclipse.lsp4j.HoverParams(identifier, position));
        if (future == null) {
            return "";
        }
        try {
            org.eclipse.lsp4j.Hover hover = future.get(Timeout.getTimeout(Timeouts.HOVER), TimeUnit.MILLISECONDS);
            wrapper.notifySuccess(Timeouts.HOVER);
            if (hover == null || hover.getContents() == null) {
                return "";
            }
            if (hover.getContents().isRight()) {
                return hover.getContents().getRight().getValue();
            }
            List<String> parts = new ArrayList<>();
            for (Either<String, org.eclipse.lsp4j.MarkedString> part : hover.getContents().getLeft()) {
                parts.add(part.isLeft() ? part.getLeft() : part.getRight().getValue());
            }
            return String.join("\n", parts);
        } catch (TimeoutException e) {
            wrapper.notifyFailure(Timeouts.HOVER);
        } catch (InterruptedException | ExecutionException e) {
            wrapper.crashed(e);
        }
        return "";
    }

    /** The characters after which the server gives signature help. */
    public List<String> getSignatureTriggers() {
        SignatureHelpOptions options = serverOptions.capabilities.getSignatureHelpProvider();
        return options == null || options.getTriggerCharacters() == null ? Collections.emptyList()
            : options.getTriggerCharacters();
    }

    /** The declarations and definitions the server named in completion items. */
    public CompletionDataHandler getCompletionDataHandler() {
        return completionDataHandler;
    }

    /** The text of a location as an element of its file; null when the file is not found. */
    public static PsiElement locationToPsiElement(Project project, Location location) {
        VirtualFile file = FileUtils.virtualFileFromURI(FileUtils.sanitizeURI(location.getUri()));
        PsiFile psiFile = file == null ? null : PsiManager.getInstance(project).findFile(file);
        Document document = file == null ? null : FileDocumentManager.getInstance().getDocument(file);
        if (psiFile == null || document == null) {
            return null;
        }
        int start = DocumentUtils.lspPosToOffset(document, location.getRange().getStart());
        int end = DocumentUtils.lspPosToOffset(document, location.getRange().getEnd());
        return new LSPPsiElement(document.getText(new com.intellij.openapi.util.TextRange(start, end)), project,
            start, end, psiFile);
    }

    /**
     * Applies the edits to the document in one command, when they are for the version the server has (or any
     * version, with Integer.MAX_VALUE); false when they are not applied.
     */
    protected boolean applyEdit(Document document, int version, List<? extends TextEdit> edits, String label) {
        Runnable runnable = getEditsRunnable(version, edits, label, false);
        if (runnable == null || !document.isWritable()) {
            return false;
        }
        ApplicationUtils.writeAction(() ->
            CommandProcessor.getInstance().executeCommand(getProject(), runnable, label, "LSPPlugin", document));
        return true;
    }

    /** After the item is inserted, its additional edits are applied and its command executed. */
    public LookupElementBuilder setInsertHandler(LookupElementBuilder builder, CompletionItem item,
        String lookupString) {
        return builder.withInsertHandler((context, element) -> {
            if (item.getAdditionalTextEdits() != null && !item.getAdditionalTextEdits().isEmpty()) {
                Runnable edits = getEditsRunnable(Integer.MAX_VALUE, item.getAdditionalTextEdits(), lookupString,
                    false);
                if (edits != null) {
                    ApplicationUtils.writeAction(edits);
                }
            }
            if (item.getCommand() != null) {
                executeCommands(Collections.singletonList(item.getCommand()));
            }
        });
    }

    /** The snippet's text with each placeholder replaced by its default text (none: empty). */
    public String convertPlaceHolders(String snippet) {
        Matcher matcher = PLACEHOLDER.matcher(snippet);
        StringBuilder plain = new StringBuilder();
        while (matcher.find()) {
            matcher.appendReplacement(plain, Matcher.quoteReplacement(matcher.group(3) == null ? "" : matcher.group(3)));
        }
        matcher.appendTail(plain);
        return plain.toString();
    }

    /**
     * The snippet's plain text was inserted before the caret: the caret goes to the place of its first placeholder
     * (there are no live templates to step through the others).
     */
    public void prepareAndRunSnippet(String snippet) {
        String plain = convertPlaceHolders(snippet);
        int caret = editor.getCaretModel().getOffset();
        int start = caret - plain.length();
        Matcher matcher = PLACEHOLDER.matcher(snippet);
        if (start < 0 || !matcher.find()) {
            return;
        }
        editor.getCaretModel().moveToOffset(start + convertPlaceHolders(snippet.substring(0, matcher.start())).length());
    }

    /** Asks the server to execute each command. */
    public void executeCommands(List<Command> commands) {
        for (Command command : commands) {
            if (command != null) {
                requestManager.executeCommand(new ExecuteCommandParams(command.getCommand(), command.getArguments()));
            }
        }
    }

    /** Asks the server for the signature help at the caret; there is no popup, so it is logged. */
    public void signatureHelp() {
        Position position = DocumentUtils.offsetToLSPPos(editor, editor.getCaretModel().getOffset());
        CompletableFuture<SignatureHelp> future = requestManager.signatureHelp(
            new SignatureHelpParams(getIdentifier(), position));
        if (future == null) {
            return;
        }
        future.thenAccept(help -> {
            if (help != null && !help.getSignatures().isEmpty()) {
                LOG.info("signature help: " + help.getSignatures().get(0).getLabel());
            }
        });
    }

    /** The character before the caret, or a space at the start of the document. */
    public char getTriggerChar() {
        int offset = editor.getCaretModel().getOffset();
        return offset > 0 ? editor.getDocument().getCharsSequence().charAt(offset - 1) : ' ';
    }

    /** The characters after which the server formats as one types. */
    public List<String> onTypeFormattingTriggers() {
        DocumentOnTypeFormattingOptions options = serverOptions.capabilities.getDocumentOnTypeFormattingProvider();
        List<String> triggers = new ArrayList<>();
        if (options != null) {
            triggers.add(options.getFirstTriggerCharacter());
            if (options.getMoreTriggerCharacter() != null) {
                triggers.addAll(options.getMoreTriggerCharacter());
            }
        }
        return triggers;
    }

    /** Asks the server to format after the typed character, and applies its edits. */
    /** A character was typed: an on-type formatting trigger of the server asks it for edits. */
    public void characterTyped(char typed) {
        if (onTypeFormattingTriggers().contains(Character.toString(typed))) {
            onTypeFormatting(Character.toString(typed));
        }
    }

    public void onTypeFormatting(String typed) {
        Position position = DocumentUtils.offsetToLSPPos(editor, editor.getCaretModel().getOffset());
        CompletableFuture<List<? extends TextEdit>> future = requestManager.onTypeFormatting(
            new DocumentOnTypeFormattingParams(getIdentifier(), new FormattingOptions(4, true), position, typed));
        if (future == null) {
            return;
        }
        future.thenAccept(edits -> {
            Runnable runnable = getEditsRunnable(Integer.MAX_VALUE, edits, "On type formatting", false);
            if (runnable != null) {
                ApplicationUtils.invokeLater(() -> ApplicationUtils.writeAction(runnable));
            }
        });
    }

    /**
     * The change of the document by the edits, last edit first; with setCaret the caret goes to the end of the
     * last edit. None when the edits are for an older version of the document than the one the server has.
     */
    public Runnable getEditsRunnable(int version, List<? extends TextEdit> edits, String name, boolean setCaret) {
        if (edits == null || version < documentEventManager.getVersion()) {
            return null;
        }
        Document document = editor.getDocument();
        return () -> {
            List<TextEdit> sorted = new ArrayList<>(edits);
            sorted.sort(Comparator.comparingInt((TextEdit edit) ->
                DocumentUtils.lspPosToOffset(document, edit.getRange().getStart())).reversed());
            int caret = -1;
            for (TextEdit edit : sorted) {
                int start = DocumentUtils.lspPosToOffset(document, edit.getRange().getStart());
                int end = DocumentUtils.lspPosToOffset(document, edit.getRange().getEnd());
                document.replaceString(start, end, edit.getNewText());
                caret = caret < 0 ? start + edit.getNewText().length() : caret;
            }
            if (setCaret && caret >= 0) {
                editor.getCaretModel().moveToOffset(caret);
            }
        };
    }
}
