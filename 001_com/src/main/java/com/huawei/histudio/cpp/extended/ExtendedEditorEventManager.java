/*
 * Connects one IntelliJ editor to a language server and adds header insertion, range formatting,
 * refactoring code actions and commands, reference lookup and document highlights to the base
 * lsp4intellij manager. Most requests go through the request manager and are awaited with a
 * timeout. Their results are then applied on the UI thread through applyEdit or turned into PSI
 * elements. A timeout is reported with notifyFailure, and most other request errors mark the
 * wrapper as crashed. Completion items become lookup elements, and LSP snippets are rebuilt as
 * inline live templates. A message-bus subscription that lives as long as the editor reacts to tab
 * switches, and highlight state is kept in highlighterList, which is cleared and refilled on the
 * UI thread.
 */
package com.huawei.histudio.cpp.extended;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.huawei.histudio.cpp.extended.params.InsertHeaderParams;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.AutoCompletionPolicy;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.impl.TemplateImpl;
import com.intellij.codeInsight.template.impl.TextExpression;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.event.EditorMouseEvent;
import com.intellij.openapi.editor.event.EditorMouseListener;
import com.intellij.openapi.editor.event.EditorMouseMotionListener;
import com.intellij.openapi.editor.ex.util.EditorUtil;
import com.intellij.openapi.editor.markup.HighlighterTargetArea;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManagerEvent;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.refactoring.util.CommonRefactoringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;
import javax.swing.Icon;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.lsp4j.CodeAction;
import org.eclipse.lsp4j.CodeActionContext;
import org.eclipse.lsp4j.CodeActionParams;
import org.eclipse.lsp4j.Command;
import org.eclipse.lsp4j.CompletionItem;
import org.eclipse.lsp4j.CompletionItemKind;
import org.eclipse.lsp4j.Diagnostic;
import org.eclipse.lsp4j.DidChangeTextDocumentParams;
import org.eclipse.lsp4j.DocumentHighlight;
import org.eclipse.lsp4j.DocumentHighlightParams;
import org.eclipse.lsp4j.DocumentRangeFormattingParams;
import org.eclipse.lsp4j.ExecuteCommandParams;
import org.eclipse.lsp4j.FormattingOptions;
import org.eclipse.lsp4j.InsertTextFormat;
import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.Range;
import org.eclipse.lsp4j.ReferenceContext;
import org.eclipse.lsp4j.ReferenceParams;
import org.eclipse.lsp4j.TextDocumentContentChangeEvent;
import org.eclipse.lsp4j.TextEdit;
import org.eclipse.lsp4j.VersionedTextDocumentIdentifier;
import org.eclipse.lsp4j.jsonrpc.JsonRpcException;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.client.languageserver.ServerOptions;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.contributors.psi.LSPPsiElement;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.listeners.LSPCaretListenerImpl;
import org.wso2.lsp4intellij.requests.Timeout;
import org.wso2.lsp4intellij.requests.Timeouts;
import org.wso2.lsp4intellij.requests.completion.CompletionData;
import org.wso2.lsp4intellij.utils.ApplicationUtils;
import org.wso2.lsp4intellij.utils.DocumentUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * One instance serves one editor, held in the inherited editor field, and reaches the server
 * through the inherited request manager and wrapper.
 */
public class ExtendedEditorEventManager extends EditorEventManager {
    /**
     * Messages are logged under the base EditorEventManager category, not under this subclass.
     */
    private static final Logger LOG = Logger.getInstance(EditorEventManager.class);

    /**
     * Shared Gson instance, used only to decode the JSON data attached to completion items into
     * CompletionData.
     */
    private static final Gson GSON = new Gson();

    /**
     * Command label for range-format edits; applyEdit also compares against it to decide whether
     * to take the bulk replacement path.
     */
    private static final String FORMAT_RANGE = "Reformat range";

    /**
     * Command label under which insert-header edits are applied, so they show up as one undoable
     * command.
     */
    private static final String INSERT_HEADER = "insert header";

    /**
     * Markup layer for document-highlight range highlighters; in IntelliJ, higher layers are
     * painted above lower ones.
     */
    private static final int DOCUMENT_HIGHLIGHT_LAYER = 6100;

    /**
     * Highlighters added by the last documentHighlight call, kept so the next highlight() call can
     * remove them; it is read and changed only inside invokeLater tasks.
     */
    private List<RangeHighlighter> highlighterList = new ArrayList<>();

    /**
     * Besides the base wiring, this subscribes to file-editor selection changes so that
     * switchEditor runs on every tab switch.
     */
    public ExtendedEditorEventManager(Editor editor, DocumentListener documentListener, EditorMouseListener mouseListener, EditorMouseMotionListener mouseMotionListener, LSPCaretListenerImpl caretListener, RequestManager requestManager, ServerOptions serverOptions, LanguageServerWrapper wrapper) {
        super(editor, documentListener, mouseListener, mouseMotionListener, caretListener, requestManager, serverOptions, wrapper);
        // The bus connection is bound to a disposable that is disposed with the editor, so the
        // listener stops when the editor is released.
        Disposable connectionDisposable = Disposer.newDisposable();
        EditorUtil.disposeWithEditor(editor, connectionDisposable);
        getProject().getMessageBus().connect(connectionDisposable).subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, new FileEditorManagerListener() {
            @Override
            public void selectionChanged(@NotNull FileEditorManagerEvent event) {
                ExtendedEditorEventManager.this.switchEditor(event, editor);
            }
        });
    }

    /**
     * Handles a tab switch. Events with no previous file, or whose old and new file are the same,
     * are ignored. If this editor's file was just selected, a didChange is sent on a pooled
     * thread. If it was just left, the document is saved.
     */
    private void switchEditor(@NotNull FileEditorManagerEvent event, @NotNull Editor editor) {
        VirtualFile newFile = event.getNewFile();
        VirtualFile oldFile = event.getOldFile();
        if (oldFile == null) {
            return;
        }
        if (newFile != null && newFile.equals(oldFile)) {
            return;
        }

        Document document = editor.getDocument();
        // Resolves the file behind this editor's document; a document with no backing file cannot
        // be matched against the event.
        VirtualFile file = FileDocumentManager.getInstance().getFile(document);
        if (file == null) {
            return;
        }
        FileEditor newFileEditor = event.getNewEditor();
        FileEditor oldFileEditor = event.getOldEditor();
        // Both editors and the new editor's file must be present before the event can be matched
        // to this editor.
        if (newFileEditor == null || newFileEditor.getFile() == null || oldFileEditor == null) {
            return;
        }
        if (file.equals(newFileEditor.getFile())) {
            String uri = FileUtils.editorToURIString(editor);
            if (StringUtils.isEmpty(uri)) {
                return;
            }
            // The notification is sent on a pooled thread so the UI thread is not held while it is
            // dispatched.
            ApplicationManager.getApplication().executeOnPooledThread(() -> {
                // Only the URI is set; the document version and the single change event keep their
                // default, empty values.
                DidChangeTextDocumentParams didChangeTextDocumentParams = new DidChangeTextDocumentParams(new VersionedTextDocumentIdentifier(), Collections.singletonList(new TextDocumentContentChangeEvent()));
                didChangeTextDocumentParams.getTextDocument().setUri(uri);
                getRequestManager().didChange(didChangeTextDocumentParams);
            });
        } else if (file.equals(oldFileEditor.getFile())) {
            // The save is deferred to the UI thread with invokeLater, where document saving runs.
            ApplicationManager.getApplication().invokeLater(this::saveDocument);
        }
    }

    /**
     * Holds information about a tab stop in a snippet
     **/
    static class SnippetVariable {
        String lspSnippetText;  // Normal snippet text ("${1:foo}")
        /**
         * Offset of the placeholder within the raw insert text, used to sort placeholders into
         * document order.
         */
        int startIndex;

        String variableValue;   // Default snipped text ("foo")

        SnippetVariable(String snip, int stIdx, int endIdx) {
            this.lspSnippetText = snip;
            startIndex = stIdx;
            variableValue = getVariableValue(snip);
        }

        /**
         * Returns the text between the first ':' and the last '}', e.g. "${1:foo}" gives "foo". A
         * placeholder without a colon, such as "$1" or "${1}", gives "".
         */
        private String getVariableValue(String lspVarSnippet) {
            if (lspVarSnippet.contains(":")) {
                return lspVarSnippet.substring(lspVarSnippet.indexOf(':') + 1, lspVarSnippet.lastIndexOf('}'));
            }
            return "";
        }
    }

    /**
     * Turns an LSP snippet into an inline IntelliJ template. Each placeholder is swapped for "$",
     * the text is split on "$", and template text segments are added in turn with one variable
     * after each. Example "foo(${1:a}, $2)" becomes "foo($, $)", which splits to ["foo(", ", ",
     * ")"], with variables "0_a" and "1_".
     */
    public void prepareAndRunSnippet(String insertText) {
        List<SnippetVariable> variables = new ArrayList<>();
        // Matches "${n:default}", "${n}" and bare "$n" placeholders; the default text may not
        // contain braces.
        Matcher varMatcher = Pattern.compile("(\\$\\{\\d+:?([^{^}]*)}|\\$\\d+)").matcher(insertText);
        while (varMatcher.find()) {
            variables.add(new SnippetVariable(varMatcher.group(), varMatcher.start(), varMatcher.end()));
        }

        if (variables.isEmpty()) {    // If this was not a snippet we bail, handling modifier insert
            reformatModifier(insertText);
            return;
        }

        // Sorting by start offset lines each variable up with the text segment that comes before
        // it in the split.
        variables.sort(Comparator.comparingInt(var -> var.startIndex));

        // Now to build our template, all text between the segments are text segments, the segments are variable Segments
        String[] finalInsertText = {insertText};
        // String.replace changes every occurrence, so a placeholder repeated in the text is
        // replaced on the first pass and later passes find nothing; the "$" count still matches
        // the variable count.
        variables.forEach(var -> finalInsertText[0] = finalInsertText[0].replace(var.lspSnippetText, "$"));

        String[] splitInsertText = finalInsertText[0].split("\\$"); // Splits with dollar sign separator
        // The joined text, with all placeholders removed, is the template text; its length sets
        // how far the caret is moved back below.
        finalInsertText[0] = String.join("", splitInsertText);

        final Template template = TemplateManager.getInstance(getProject()).createTemplate(finalInsertText[0], "lsp4intellij");

        if (!(template instanceof TemplateImpl)) {
            return;
        }
        TemplateImpl templateImpl = (TemplateImpl) template;
        // Segments are parsed from the placeholder-free text, and the text and variable segments
        // are then added by hand below.
        templateImpl.parseSegments();
        templateImpl.setToIndent(false);    // Workaround for extra whitespace being added for multi-line snippets

        int[] varIndex = {0};

        variables.forEach(var -> {
            // Adding the text segment before this variable, then the variable
            templateImpl.addTextSegment(splitInsertText[varIndex[0]]);
            // The index prefix keeps names distinct when two placeholders share a default, e.g.
            // "0_a" and "1_a". The default text is both expression and default value,
            // isAlwaysStopAt is true so each one is a tab stop, and skipOnStart is false.
            templateImpl.addVariable(varIndex[0] + "_" + var.variableValue, new TextExpression(var.variableValue), new TextExpression(var.variableValue), true, false);
            varIndex[0]++;
        });

        // split drops trailing empty strings, so a snippet that ends with a placeholder has as
        // many pieces as variables and needs no closing text segment. In the "foo(" example, 3
        // pieces against 2 variables adds ")".
        if (splitInsertText.length != variables.size()) { // Adding final text if there is any
            templateImpl.addTextSegment(splitInsertText[splitInsertText.length - 1]);
        }

        templateImpl.setInline(true);
        // Move caret at start of template.
        EditorModificationUtil.moveCaretRelatively(editor, -templateImpl.getTemplateText().length());
        TemplateManager.getInstance(getProject()).startTemplate(editor, templateImpl);
    }


    /**
     * Handle insert head of header file.
     *
     * @param includeName the full path include by clangd
     * @return if insert the head file successfully
     */
    public boolean handleInsertHeader(@NotNull String includeName) {
        // The calling thread blocks up to this many milliseconds for the server's reply.
        long timeout = 1000L;
        if (editor.isDisposed()) {
            return false;
        }
        // insertHeader exists only on the extended request manager, so any other manager means the
        // header cannot be inserted.
        if (!(getRequestManager() instanceof ExtendedRequestManager)) {
            return false;
        }
        InsertHeaderParams params = new InsertHeaderParams(getIdentifier(), includeName);
        ExtendedRequestManager extendedRequestManager = (ExtendedRequestManager) getRequestManager();
        CompletableFuture<List<? extends TextEdit>> insertHeaderRequest = extendedRequestManager.insertHeader(params);
        if (insertHeaderRequest == null) {
            return false;
        }
        try {
            List<? extends TextEdit> textEditList = insertHeaderRequest.get(timeout, TimeUnit.MILLISECONDS);
            if (textEditList == null) {
                return false;
            }
            // invokeAndWait applies the edits on the UI thread and waits for them to finish, so a
            // true result means they have been applied.
            ApplicationManager.getApplication().invokeAndWait(getApplyEdit(textEditList, INSERT_HEADER));
        } catch (TimeoutException e) {
            LOG.warn(e);
            return false;
        } catch (InterruptedException | JsonRpcException | ExecutionException e) {
            LOG.warn(e);
            wrapper.crashed(e);
            return false;
        }
        // An empty edit list still counts as success.
        return true;
    }

    /**
     * try to reformat a part of document
     *
     * @param selectRage the range need to reformat
     * @param isInPool   is in thread pool
     */
    public void reformatRange2(Range selectRage, boolean isInPool) {
        // In pool mode both the request and the edit run asynchronously and the call returns at
        // once; otherwise it blocks until the edits are applied.
        if (isInPool) {
            ApplicationUtils.pool(() -> handleReformatRange(selectRage, isInPool));
        } else {
            handleReformatRange(selectRage, isInPool);
        }
    }

    /**
     * Sends a rangeFormatting request for the given range with the editor's tab size and
     * tab-or-space setting, waits up to the default formatting timeout, then applies the returned
     * edits.
     */
    private void handleReformatRange(Range selectRage, boolean isInPool) {
        if (editor.isDisposed()) {
            return;
        }
        DocumentRangeFormattingParams params = new DocumentRangeFormattingParams();
        params.setTextDocument(getIdentifier());
        final FormattingOptions options = new FormattingOptions();
        options.setTabSize(DocumentUtils.getTabSize(editor));
        options.setInsertSpaces(DocumentUtils.shouldUseSpaces(editor));
        params.setOptions(options);
        params.setRange(selectRage);
        final CompletableFuture<List<? extends TextEdit>> formatting = this.getRequestManager().rangeFormatting(params);
        if (formatting == null) {
            return;
        }
        List<? extends TextEdit> textEdits = null;
        try {
            textEdits = formatting.get(Timeouts.FORMATTING.getDefaultTimeout(), TimeUnit.MILLISECONDS);
            // Success is reported as soon as a reply arrives, even when it holds no edits.
            this.wrapper.notifySuccess(Timeouts.FORMATTING);
            if (textEdits != null) {
                // From a pooled thread the edit is only queued on the UI thread; from the
                // synchronous path invokeAndWait ensures it is done before returning.
                if (isInPool) {
                    ApplicationUtils.invokeLater(getApplyEdit(textEdits, FORMAT_RANGE));
                } else {
                    ApplicationManager.getApplication().invokeAndWait(getApplyEdit(textEdits, FORMAT_RANGE));
                }
            }
        } catch (TimeoutException e) {
            LOG.warn(e);
            this.wrapper.notifyFailure(Timeouts.FORMATTING);
        } catch (InterruptedException | JsonRpcException | ExecutionException e) {
            LOG.warn(e);
            this.wrapper.crashed(e);
        }
    }

    /**
     * Wraps applyEdit on this editor's current document so it can be posted to the UI thread;
     * every such edit passes Integer.MAX_VALUE as the version.
     */
    private Runnable getApplyEdit(List<? extends TextEdit> textEditList, String commandName) {
        return () -> applyEdit(editor.getDocument(), Integer.MAX_VALUE, textEditList, commandName);
    }

    @Override
    protected boolean applyEdit(Document document, int version, List<? extends TextEdit> edits, String label) {
        // Range-format results with more than 100 edits are applied as one whole-text replacement.
        // The others, and all other labels, go through the base class.
        if (FORMAT_RANGE.equals(label) && edits.size() > 100) {
            // The runnable is built outside the write action. It is null when the editor is
            // disposed or the document is read-only, and then nothing is changed and false is
            // returned.
            Runnable runnable = getEditsRunnable4Format(document, edits);
            ApplicationUtils.writeAction(() -> {
                if (runnable != null) {
                    // Running the replacement as one command inside a write action makes the whole
                    // reformat a single undo step grouped on the document.
                    CommandProcessor.getInstance().executeCommand(getProject(), runnable, label, "LSPPlugin",
                            document);
                }
            });
            return runnable != null;
        }
        return super.applyEdit(document, version, edits, label);
    }

    @Nullable
    private Runnable getEditsRunnable4Format(Document document, List<? extends TextEdit> edits) {
        // Both checks look at the editor's own document, while the returned runnable rewrites the
        // document passed in.
        if (editor.isDisposed()) {
            LOG.warn("The editor is disposed.");
            return null;
        }
        if (!editor.getDocument().isWritable()) {
            LOG.warn("Document is not writable");
            return null;
        }
        return () -> {
            String newDocument = document.getText();
            int size = edits.size();
            // Edits are applied from last to first, so an edit never shifts the text ahead of it.
            // Offsets are computed against the unchanged editor document, which only matches the
            // string being built when the edits are in ascending order.
            for (int i = size - 1; i >= 0; i--) {
                TextEdit textEdit = edits.get(i);
                String newText = textEdit.getNewText();
                int startOffset = DocumentUtils.lspPosToOffset(editor, textEdit.getRange().getStart());
                int endOffset = DocumentUtils.lspPosToOffset(editor, textEdit.getRange().getEnd());
                // An empty new text is a deletion, e.g. start 10 and end 14 removes the four
                // characters in between.
                if (StringUtils.isEmpty(newText)) {
                    newDocument = newDocument.substring(0, startOffset) + newDocument.substring(endOffset);
                } else {
                    if (endOffset >= 0) {
                        // When end is not past start, the edit is a pure insertion at start, e.g.
                        // start 10 and end 10 with "  " inserts two spaces before offset 10.
                        newDocument = Math.subtractExact(endOffset, startOffset) <= 0
                                ? newDocument.substring(0, startOffset) + newText + newDocument.substring(startOffset)
                                : newDocument.substring(0, startOffset) + newText + newDocument.substring(endOffset);
                    }
                    // With a negative end offset, a start of 0 replaces the whole text and a
                    // positive start inserts at start.
                    if (endOffset < 0 && startOffset == 0) {
                        newDocument = newText;
                    }
                    if (endOffset < 0 && startOffset > 0) {
                        newDocument = newDocument.substring(0, startOffset) + newText + newDocument.substring(startOffset);
                    }
                }
            }
            // Setting the text once replaces the whole document, and it is then saved to disk
            // right away.
            document.setText(newDocument);
            FileDocumentManager.getInstance().saveDocument(document);
        };
    }

    /**
     * Checks whether the inserted text is an access modifier and looks up the PSI file of the editor.
     *
     * @param insertText Raw TextEdit
     */
    private void reformatModifier(String insertText) {
        List<String> modifiers = Arrays.asList("public:", "private:", "protected:");
        if (!modifiers.contains(insertText)) {
            return;
        }

        Project project = getProject();
        PsiDocumentManager psiDocumentManager = PsiDocumentManager.getInstance(project);
        PsiFile file = psiDocumentManager.getPsiFile(editor.getDocument());
        if (file == null) {
            return;
        }
    }

    /**
     * After accept function completion, the cursor position do not in right location.
     * The expect cursor position should in brackets if has.
     *
     * @param lookupElement the accepted completion element
     */
    public void handleMethodCursor(LookupElement lookupElement) {
        // Renders the element to get its display text and finds the first parenthesised group in
        // it. Signature help is requested only when the group has content, e.g. "foo(int a)"
        // yields "(int a)" of length 7, while "foo()" yields "()" of length 2 and is ignored.
        LookupElementPresentation presentation = LookupElementPresentation.renderElement(lookupElement);
        String itemText = presentation.getItemText();
        itemText = Objects.isNull(itemText) ? "" : itemText;
        String regex = "(\\([^\\)]*\\))";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(itemText);
        String matchStr = "";
        if (m.find()) {
            matchStr = m.group(1);
        }
        if (matchStr.length() > 2) {
            this.signatureHelp();
        }
    }

    /*
     * Creates a lookupItem with the necessary added information for intellij to handle it the way we want
     *
     * Attaches the insertHandler
     * **/
    public LookupElement createLookupItem(CompletionItem item) {
        // Determine the string to be inserted
        String insertText = item.getInsertText();
        // The inserted text is taken from the item's text edit first, then its insertText, then
        // its label; with none of them the item is dropped.
        String label = item.getLabel();
        String lookupString = null;
        if (item.getTextEdit() != null && item.getTextEdit().getLeft() != null) {
            lookupString = item.getTextEdit().getLeft().getNewText();
        } else if (StringUtils.isNotEmpty(insertText)) {
            lookupString = insertText;
        } else if (StringUtils.isNotEmpty(label)) {
            lookupString = label;
        } else {
            return null;
        }

        // A text edit may carry an empty new text, which also drops the item.
        if (StringUtils.isEmpty(lookupString)) {
            return null;
        }

        char triggerChar = getTriggerChar();
        // The base class adjusts the text for the character that triggered completion.
        lookupString = handleCompletionTriggers(lookupString, triggerChar);

        // Windows line endings are normalised to "\n", the line separator IntelliJ documents use.
        lookupString = lookupString.replace("\r\n", "\n");

        LookupElementBuilder lookupElementBuilder;
        CompletionItemKind kind = item.getKind();
        // create takes the lookup object first and the lookup string second. Snippets keep the raw
        // snippet as the object and match on the converted text, and functions and methods get
        // "()" appended, e.g. "foo" becomes "foo()".
        if (item.getInsertTextFormat() == InsertTextFormat.Snippet) {
            lookupElementBuilder = LookupElementBuilder.create(lookupString, convertPlaceHolders(lookupString));
        } else if (kind == CompletionItemKind.Function || kind == CompletionItemKind.Method) {
            lookupElementBuilder = LookupElementBuilder.create(lookupString, lookupString + "()");
        } else {
            lookupElementBuilder = LookupElementBuilder.create(lookupString, lookupString);
        }
        return returnLookupItem(lookupElementBuilder, item, lookupString, kind);
    }

    @Nullable
    private LookupElement returnLookupItem(LookupElementBuilder lookupElementBuilder, CompletionItem item, String lookupString, CompletionItemKind kind) {
        // Item data is decoded only when it arrives as a JSON element; a parse failure is logged
        // and the item is built without data.
        CompletionData data = null;
        try {
            Object itemData = item.getData();
            if (itemData instanceof JsonElement) {
                data = GSON.fromJson((JsonElement) itemData, CompletionData.class);
            }
        } catch (JsonSyntaxException | JsonIOException e) {
            LOG.error("error in location of the completionItem");
        }
        lookupElementBuilder = addCompletionInsertHandlers(item, lookupElementBuilder, lookupString);
        // With data present but no project or declaration, the whole item is dropped and null is
        // returned. Otherwise the declaration becomes the element's PSI target, and its
        // declaration-to-definition mapping is recorded in the completion data handler.
        if (data != null) {
            Project project = editor.getProject();
            Location declaration = data.getDeclaration();
            if (project == null || declaration == null) {
                return null;
            }
            PsiElement declarationPsiElement = locationToPsiElement(project, declaration);
            lookupElementBuilder = lookupElementBuilder.withPsiElement(declarationPsiElement);
            this.getCompletionDataHandler().buildMapping(data.getDeclaration(), data.getDefinition());
        }
        if (kind == CompletionItemKind.Keyword) {
            lookupElementBuilder = lookupElementBuilder.withBoldness(true);
        }

        String insertText = item.getInsertText();
        String label = item.getLabel();
        ExtendedCppIconProvider iconProvider = CppGUIUtils.getIconProviderFor(wrapper.getServerDefinition());
        // Display text falls back from label to insertText to "", and the detail, if any, is shown
        // as grey type text.
        String presentableText = StringUtils.isNotEmpty(label) ? label : insertText != null ? insertText : "";
        String tailText = item.getDetail() != null ? item.getDetail() : "";
        Icon icon = iconProvider.getCompletionIcon(kind);
        // SETTINGS_DEPENDENT leaves auto-insertion of a single suggestion to the user's completion
        // settings.
        return lookupElementBuilder.withPresentableText(presentableText).withTypeText(tailText, true).withIcon(icon).withAutoCompletionPolicy(AutoCompletionPolicy.SETTINGS_DEPENDENT);
    }


	/*
	 * For when we want to apply a textEdit to a different editor.
	 * Needs work.
	 * **/
	@Override
	protected void applyInitialTextEdit(CompletionItem item, InsertionContext context, String lookupString) {
		// The edit is converted against the completing editor's document, so the editor field is
		// swapped to the context editor for that step and restored right after applyEdit.
		if (editor.getDocument() != context.getDocument() && item.getTextEdit() != null && item.getTextEdit().getLeft() != null) {
			TextEdit edit = item.getTextEdit().getLeft();
			Editor tmpEditor = editor;
			editor = context.getEditor();
			int startOffset = DocumentUtils.lspPosToOffset(editor, edit.getRange().getStart());
			// Taken from the edit's start, this marks where the text beyond the lookup string
			// begins once the edit is applied.
			int deletionStart = startOffset + lookupString.length();

			context.commitDocument();
			// The document is committed first so PSI and document agree before the edit is
			// applied.
			applyEdit(context.getDocument(), Integer.MAX_VALUE, Collections.singletonList(edit), "text edit");
			editor = tmpEditor;
			ApplicationUtils.writeAction(() -> {
				// Removes the text from deletionStart up to the context's tail offset, inside a
				// write action and a named command.
				Runnable runnable = () -> context.getDocument().deleteString(deletionStart, context.getTailOffset());
				CommandProcessor.getInstance().executeCommand(context.getProject(), runnable, "Removing Intellij Completion", "LSPPlugin", editor.getDocument());
			});
		} else {
			super.applyInitialTextEdit(item, context, lookupString);
		}
	}

    /**
     * A typed character that is one of the server's signature-help trigger characters starts a
     * signature help request.
     */
    public void characterTyped(char current) {
        String cString = Character.toString(current);
        if (this.getSignatureTriggers().contains(cString)) {
            this.signatureHelp();
        }
    }

    public void mouseClicked(EditorMouseEvent event) {
        // Events from any other editor are logged as errors and ignored; a matching editor needs
        // no further handling here.
        if (event.getEditor() != editor) {
            LOG.error("Wrong editor for EditorEventManager");
            return;
        }
    }

    public void requestAndShowCodeActions() {
    }

    /**
     * request for code action
     *
     * @param startOffset start offset
     * @param endOffset   end offset
     * @return code action res
     */
    public List<Either<Command, CodeAction>> codeAction4Refactor(int startOffset, int endOffset) {
        // Converts the selected offsets to LSP positions and asks only for actions of kind
        // "refactor", with an empty diagnostic list. Every failure or missing reply yields an
        // empty list, never null.
        Position position1 = DocumentUtils.offsetToLSPPos(this.editor, startOffset);
        Position position2 = DocumentUtils.offsetToLSPPos(this.editor, endOffset);
        Range range = new Range(position1, position2);

        List<Diagnostic> diagnosticContext = Collections.emptyList();

        CodeActionParams params = new CodeActionParams();
        params.setTextDocument(getIdentifier());
        params.setRange(range);
        CodeActionContext context = new CodeActionContext(diagnosticContext);
        context.setOnly(List.of("refactor"));
        params.setContext(context);

        CompletableFuture<List<Either<Command, CodeAction>>> codeAction = getRequestManager().codeAction(params);

        if (codeAction == null) return Collections.emptyList();

        try {
            List<Either<Command, CodeAction>> res = codeAction.get(Timeout.getTimeout(Timeouts.CODEACTION), TimeUnit.MILLISECONDS);
            this.wrapper.notifySuccess(Timeouts.CODEACTION);
            // A null reply is turned into an empty list, so callers never receive null on success.
            return Objects.requireNonNullElse(res, Collections.emptyList());
        } catch (TimeoutException e) {
            LOG.warn("Code action timeout");
            this.wrapper.notifyFailure(Timeouts.CODEACTION);
        } catch (JsonRpcException | ExecutionException | InterruptedException e) {
            LOG.warn("Code action error");
            this.wrapper.crashed(e);
        }
        return Collections.emptyList();
    }

    public void executeCommands4Refactor(List<Command> commands) {
        // Runs on a pooled thread and sends each command to the server. Futures that come back
        // null are skipped.
        ApplicationUtils.pool(() -> {
            if (editor.isDisposed()) {
                return;
            }
            // The stream is sequential and lazy, so each command is sent and then awaited before
            // the next one is mapped and sent.
            commands.stream().map(command -> {
                ExecuteCommandParams params = new ExecuteCommandParams();
                params.setArguments(command.getArguments());
                params.setCommand(command.getCommand());
                return getRequestManager().executeCommand(params);
            }).filter(Objects::nonNull).forEach(future -> {
                try {
                    future.get(Timeout.getTimeout(Timeouts.EXECUTE_COMMAND), TimeUnit.MILLISECONDS);
                    wrapper.notifySuccess(Timeouts.EXECUTE_COMMAND);
                } catch (TimeoutException te) {
                    LOG.warn("Apply Refactor timeout");
                    wrapper.notifyFailure(Timeouts.EXECUTE_COMMAND);
                } catch (JsonRpcException | InterruptedException e) {
                    LOG.warn("Apply Refactor error");
                    wrapper.crashed(e);
                } catch (ExecutionException e) {
                    // Keeps the text after the first ": " of the failure message, e.g. "Exception:
                    // cannot rename" becomes "cannot rename", and shows it as a hint in the
                    // editor.
                    String message = e.getMessage().substring(e.getMessage().indexOf(": ")+": ".length());
                    CommonRefactoringUtil.showErrorHint(getProject(), editor, message, "Refactoring Error From Server", null);
                    LOG.warn("Apply Refactor error");
                }
            });
        });
    }

    @Override
    public String toString() {
        return "ExtendedEditorEventManager{" + '}';
    }

    /**
     * Runs on the UI thread. It stops if the editor is no longer registered with a manager.
     * Otherwise it removes the previous highlighters, reads the SELECTION colours and the caret
     * position, and then sends the request from a pooled thread.
     */
    public void highlight() {
        ApplicationUtils.invokeLater(() -> {
            if (!EditorEventManagerBase.EDITOR_TO_MANAGER.containsKey(editor)) return;
            MarkupModel markupModelEx = editor.getMarkupModel();
            highlighterList.forEach(markupModelEx::removeHighlighter);
            highlighterList.clear();

            TextAttributes textAttributes = editor.getColorsScheme().getAttributes(SELECTION);

            int currentOffset = editor.getCaretModel().getOffset();
            Position position = DocumentUtils.offsetToLSPPos(editor, currentOffset);
            DocumentHighlightParams params = new DocumentHighlightParams(getIdentifier(), position);

            ApplicationUtils.pool(() -> documentHighlight(params, textAttributes, markupModelEx));
        });
    }

    /**
     * Waits for the server's highlights using the hover timeout, then adds one exact-range
     * highlighter per result on the UI thread and records each in highlighterList. Errors and
     * timeouts are only logged and leave the editor without highlights.
     */
    private void documentHighlight(DocumentHighlightParams params, TextAttributes textAttributes, MarkupModel markupModelEx) {
        CompletableFuture<List<? extends DocumentHighlight>> highlight = getRequestManager().documentHighlight(params);
        // No request is made when the request manager returns no future or the wrapper has no
        // running server.
        if (highlight == null || wrapper.getServer() == null) return;
        List<? extends DocumentHighlight> results = null;
        try {
            results = highlight.get(Timeout.getTimeout(Timeouts.HOVER), TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException e) {
            LOG.info("Document highlight error");
        } catch (TimeoutException e) {
            LOG.warn("Timeout warning");
        }
        if (results == null) return;
        List<? extends DocumentHighlight> finalResult = results;

        ApplicationUtils.invokeLater(() -> {
            for (DocumentHighlight result : finalResult) {
                Range range = result.getRange();
                Position start = range.getStart();
                Position end = range.getEnd();
                int startOffset = DocumentUtils.lspPosToOffset(editor, start);
                int endOffset = DocumentUtils.lspPosToOffset(editor, end);
                RangeHighlighter highlighter = markupModelEx.addRangeHighlighter(
                        startOffset, endOffset, DOCUMENT_HIGHLIGHT_LAYER, textAttributes, HighlighterTargetArea.EXACT_RANGE);
                highlighterList.add(highlighter);
            }
        });
    }

    /**
     * Asks for all references at the offset, declaration included. When no request can be made, it
     * returns a pair of nulls.
     */
    public Pair<List<PsiElement>, List<VirtualFile>> referencesByOffset(int offset) {
        Position lspPos = DocumentUtils.offsetToLSPPos(this.editor, offset);
        ReferenceParams referenceParams = new ReferenceParams(getIdentifier(), lspPos, new ReferenceContext(true));
        CompletableFuture<List<? extends Location>> req = this.getRequestManager().references(referenceParams);
        return req == null ? new Pair<>(null, null) : findReferences(req);
    }

    /**
     * Waits for the reference locations and turns each into an LSPPsiElement over the referenced
     * text. The returned lists run in parallel, with the file of element i at index i. Timeouts,
     * errors and empty replies give a pair of nulls, so callers must check both lists.
     */
    private Pair<List<PsiElement>, List<VirtualFile>> findReferences(CompletableFuture<List<? extends Location>> req) {
        try {
            List<? extends Location> res = req.get(Timeout.getTimeout(Timeouts.REFERENCES), TimeUnit.MILLISECONDS);
            this.wrapper.notifySuccess(Timeouts.REFERENCES);
            if (res == null || res.isEmpty()) {
                return new Pair<>(null, null);
            }

            List<VirtualFile> openedEditors = new ArrayList<>();
            List<PsiElement> elements = new ArrayList<>();

            res.forEach(loc -> {
                Position start = loc.getRange().getStart();
                Position end = loc.getRange().getEnd();
                String uri = FileUtils.sanitizeURI(loc.getUri());
                VirtualFile file = FileUtils.virtualFileFromURI(uri);
                // Locations whose file, document or PSI file cannot be resolved are skipped, so
                // the lists can be shorter than the reply.
                if (file == null) {
                    return;
                }
                PsiFile psiFile = PsiManager.getInstance(getProject()).findFile(file);
                Document document = FileDocumentManager.getInstance().getDocument(file);
                if (document == null || psiFile == null) {
                    return;
                }
                // The offset is the line's start offset plus the character column, e.g. a line
                // starting at 120 with character 5 gives 125.
                int logicalStart = document.getLineStartOffset(start.getLine()) + start.getCharacter();
                int logicalEnd = document.getLineStartOffset(end.getLine()) + end.getCharacter();
                String name = document.getText(new TextRange(logicalStart, logicalEnd));

                elements.add(new LSPPsiElement(name, getProject(), logicalStart, logicalEnd, psiFile));
                openedEditors.add(file);
            });
            return new Pair<>(elements, openedEditors);
        } catch (TimeoutException e) {
            LOG.warn("Find references link timeout");
            this.wrapper.notifyFailure(Timeouts.REFERENCES);
        } catch (JsonRpcException | ExecutionException | InterruptedException e) {
            LOG.warn("Find references link error");
            this.wrapper.crashed(e);
        }
        return new Pair<>(null, null);
    }
}
