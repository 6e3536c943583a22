/*
 * Provides C++ code completion inside a debugger expression editor by borrowing a language
 * server's completion for the source file being debugged. One shared instance keeps the source
 * editor and an offset in it, set from outside through setMyEditor and setMyOffset.
 * getCompletionResult inserts the fragment's text into the server's copy of that file at the
 * offset, asks for completions at the matching position, then sends a second change that deletes
 * the text again. The items that come back are reshaped so their edits target the one-line
 * fragment, and then turned into IntelliJ lookup elements.
 */
package com.huawei.histudio.cpp.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.lookup.AutoCompletionPolicy;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.editor.Editor;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.evaluation.EvaluationMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.annotation.Nullable;
import javax.swing.Icon;

import org.eclipse.lsp4j.CompletionItem;
import org.eclipse.lsp4j.CompletionItemKind;
import org.eclipse.lsp4j.CompletionList;
import org.eclipse.lsp4j.CompletionParams;
import org.eclipse.lsp4j.DidChangeTextDocumentParams;
import org.eclipse.lsp4j.InsertTextFormat;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.Range;
import org.eclipse.lsp4j.TextDocumentContentChangeEvent;
import org.eclipse.lsp4j.TextEdit;
import org.eclipse.lsp4j.VersionedTextDocumentIdentifier;
import org.eclipse.lsp4j.jsonrpc.JsonRpcException;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.contributors.icon.LSPIconProvider;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.requests.Timeout;
import org.wso2.lsp4intellij.requests.Timeouts;
import org.wso2.lsp4intellij.utils.ApplicationUtils;
import org.wso2.lsp4intellij.utils.DocumentUtils;
import org.wso2.lsp4intellij.utils.FileUtils;
import org.wso2.lsp4intellij.utils.GUIUtils;

/**
 * Lazily created single instance, so the editor and offset stored by the setters remain in place
 * for later completion calls.
 */
class CppDebugCompletionAdapter {
    /**
     * Source editor whose language-server document receives the inserted expression; its caret
     * offset is not used, only myOffset.
     */
    private Editor myEditor = null;
    private static CppDebugCompletionAdapter instance;
    /**
     * Expression editor from the latest completion request, read by getTriggerChar to find the
     * character before its caret.
     */
    private Editor mVFEditor;
    @NonNls
    private static final int MINUS_ONE = -1;
    private int myOffset;
    /**
     * Resolved from myEditor only when a non-null editor is set; a null editor leaves the previous
     * manager in place.
     */
    private EditorEventManager eventManager = null;
    private static final int COMPLETION_LINE = 0;
    /**
     * Greedy match from the first '(' to the last ')', so "max(int a, int b)" becomes "max()".
     */
    private static final String FUNCTION_PARAMS_PATTERN = "\\(.*\\)";
    /**
     * Greedy as well: "map<int, vector<int>>" becomes "map<>".
     */
    private static final String TEMPLATE_PARAMS_PATTERN = "<.*>";

    private CppDebugCompletionAdapter() {
        mVFEditor = null;
    }

    /**
     * CppDebugCompletionAdapter getInstance
     *
     * @return CppDebugCompletionAdapter
     */
    public static synchronized CppDebugCompletionAdapter getInstance() {
        if (instance == null) {
            instance = new CppDebugCompletionAdapter();
        }
        return instance;
    }

    /**
     * getCompletionResult
     *
     * @param parameters CompletionParameters
     * @return Iterable
     */
    public Iterable<? extends LookupElement> getCompletionResult(@NotNull CompletionParameters parameters) {
        // A null argument leads to an IllegalArgumentException that names this parameter and
        // method.
        if (parameters == null) {
            $$$reportNull$$$0(0);
        }

        // No source editor, no event manager, or an offset of -1 yields an empty result without
        // contacting the server.
        if (myEditor == null || myOffset == MINUS_ONE || eventManager == null) {
            return new ArrayList<>();
        }
        mVFEditor = parameters.getEditor();
        // Server position of the insertion point in the source file, taken from myOffset and not
        // from any caret.
        Position serverPos = DocumentUtils.offsetToLSPPos(myEditor, myOffset);
        // The whole text of the expression editor's document becomes the expression that is
        // inserted.
        String expression = XDebuggerUtil.getInstance().createExpression(mVFEditor.getDocument().getText(),
                parameters.getOriginalFile().getLanguage(), null, EvaluationMode.CODE_FRAGMENT).getExpression();
        String uri = FileUtils.documentToUri(myEditor.getDocument());
        // Caret offset inside the fragment is added to the insertion column, e.g. insertion at
        // (10, 4) with the caret at 3 asks for completion at (10, 7); this assumes the fragment
        // has no line breaks.
        Position completionPos = new Position(serverPos.getLine(), serverPos.getCharacter() + parameters.getOffset());
        // Temporarily insert the expression into the server's copy of the document, then remove it again
        VersionedTextDocumentIdentifier didChangeTextDocument = new VersionedTextDocumentIdentifier(uri,
                eventManager.documentEventManager.getDocumentVersion());
        // A range that starts and ends at serverPos makes this change a pure insertion.
        TextDocumentContentChangeEvent contentChangeEvent = new TextDocumentContentChangeEvent(expression);
        contentChangeEvent.setRange(new Range(serverPos, serverPos));
        ArrayList<TextDocumentContentChangeEvent> didChangeEventList = new ArrayList<>();
        didChangeEventList.add(contentChangeEvent);
        eventManager.getRequestManager()
                .didChange(new DidChangeTextDocumentParams(didChangeTextDocument, didChangeEventList));
        Iterable<? extends LookupElement> result;
        // The finally block removes the inserted text even when completion throws, so the server's
        // document matches the source file again.
        try {
            result = completion(completionPos);
        } finally {
            // End of the inserted text, e.g. column 4 plus a 6-character expression gives column
            // 10, again assuming a single line.
            Position endPosition = new Position(serverPos.getLine(), serverPos.getCharacter() + expression.length());
            VersionedTextDocumentIdentifier restorTextDocument = new VersionedTextDocumentIdentifier(uri,
                    eventManager.documentEventManager.getDocumentVersion());
            // Replacing that range with empty text deletes exactly what was inserted.
            TextDocumentContentChangeEvent restoreContentChangeEvent = new TextDocumentContentChangeEvent("");
            restoreContentChangeEvent.setRange(new Range(serverPos, endPosition));
            ArrayList<TextDocumentContentChangeEvent> restoreEventList = new ArrayList<>();
            restoreEventList.add(restoreContentChangeEvent);
            eventManager.getRequestManager()
                    .didChange(new DidChangeTextDocumentParams(restorTextDocument, restoreEventList));
        }

        return result;
    }

    /**
     * setEditor
     *
     * @param myEditor Editor
     */
    public synchronized void setMyEditor(Editor myEditor) {
        this.myEditor = myEditor;
        if (myEditor != null) {
            eventManager = EditorEventManagerBase.forEditor(myEditor);
        }
    }

    /**
     * setMyOffset
     *
     * @param myOffset int myOffset
     */
    public synchronized void setMyOffset(int myOffset) {
        // No range check is made; -1 disables completion and any other value is converted to a
        // server position later.
        this.myOffset = myOffset;
    }

    /**
     * Sends the completion request, blocks for the configured timeout, and reshapes each returned
     * item into a lookup element; on any failure it returns what was collected so far.
     */
    private Iterable<? extends LookupElement> completion(Position pos) {
        List<LookupElement> lookupItems = new ArrayList<>();
        CompletableFuture<Either<List<CompletionItem>, CompletionList>> request = eventManager.getRequestManager()
                .completion(new CompletionParams(eventManager.getIdentifier(), pos));
        // A null future from the request manager means no request was made, so an empty list is
        // returned.
        if (request == null) {
            return lookupItems;
        }
        eventManager.getCompletionDataHandler().reset();
        try {
            // Blocks the calling thread for up to the completion timeout, in milliseconds.
            Either<List<CompletionItem>, CompletionList> res = request.get(Timeout.getTimeout(Timeouts.COMPLETION),
                    TimeUnit.MILLISECONDS);
            eventManager.wrapper.notifySuccess(Timeouts.COMPLETION);
            if (res == null) {
                return lookupItems;
            }
            // Column of the insertion point, subtracted from every item range to make it relative
            // to the fragment.
            int column = DocumentUtils.offsetToLSPPos(myEditor, myOffset).getCharacter();
            ApplicationUtils.readAction(() -> {
                // Only the CompletionList form of the response is read; a plain list of items
                // produces no lookups.
                if (res.getRight() == null) {
                    return;
                }
                for (CompletionItem completionItem : res.getRight().getItems()) {
                    CompletionItem item = completionItem;
                    // Insert text is cleared so that the text edit alone decides what is inserted.
                    item.setInsertText("");
                    item.setInsertTextFormat(InsertTextFormat.PlainText);
                    // Only the plain TextEdit form of the item's edit is read.
                    TextEdit textEdit = item.getTextEdit().getLeft();
                    textEdit.setNewText(textEdit.getNewText().replaceAll(FUNCTION_PARAMS_PATTERN, "()")
                            .replaceAll(TEMPLATE_PARAMS_PATTERN, "<>"));
                    // Server ranges carry the source file's line and columns. They are moved to
                    // line 0, the expression's single line, and shifted by the splice column.
                    textEdit.getRange().getStart().setLine(COMPLETION_LINE);
                    textEdit.getRange().getEnd().setLine(COMPLETION_LINE);
                    // E.g. a server range starting at column 12 with the insertion column at 4
                    // becomes column 8 in the fragment.
                    textEdit.getRange().getStart().setCharacter(textEdit.getRange().getStart().getCharacter() - column);
                    textEdit.getRange().getEnd().setCharacter(textEdit.getRange().getEnd().getCharacter() - column);
                    item.setTextEdit(Either.forLeft(textEdit));
                    // Additional edits are dropped, so only the reshaped main edit is applied.
                    item.setAdditionalTextEdits(null);
                    Optional<LookupElement> lookupElement = createLookupItem(item);
                    if (!lookupElement.isEmpty()) {
                        lookupItems.add(lookupElement.get());
                    }
                }
            });
        } catch (InterruptedException | TimeoutException e) {
            // Interrupts and timeouts are reported as a failed completion rather than a crash.
            eventManager.wrapper.notifyFailure(Timeouts.COMPLETION);
        } catch (ExecutionException | JsonRpcException ex) {
            // Execution and JSON-RPC errors are reported to the server wrapper as a crash.
            eventManager.wrapper.crashed(ex);
        }
        return lookupItems;
    }

    /**
     * Builds one lookup element per item; an item without a label is skipped by returning an empty
     * Optional.
     */
    private Optional<LookupElement> createLookupItem(@NotNull CompletionItem item) {
        if (item == null) {
            $$$reportNull$$$0(1);
        }
        LookupElement ret;
        String lookupString = item.getLabel();
        if (lookupString == null || lookupString.isEmpty()) {
            return Optional.empty();
        }
        char triggerChar = getTriggerChar();
        // The label may lose a leading trigger character; the caller has already ensured it is not
        // empty.
        lookupString = handleCompletionTriggers(lookupString, triggerChar);

        // Normalize line endings
        lookupString = lookupString.replace("\r\n", "\n");
        CompletionItemKind kind = item.getKind();
        // The lookup string shown for matching is the label, while the lookup object is the edit's
        // rewritten new text.
        LookupElementBuilder lookupElementBuilder = LookupElementBuilder.create(lookupString,
                item.getTextEdit().getLeft().getNewText());
        ret = returnLookupItem(lookupElementBuilder, item, item.getTextEdit().getLeft().getNewText(), kind);
        return Optional.of(ret);
    }

    /**
     * create LookupElement
     *
     * @param lookupElementBuilder LookupElementBuilder
     * @param item CompletionItem
     * @param lookupString String
     * @param kind CompletionItemKind
     * @return LookupElement
     */
    @Nullable
    private LookupElement returnLookupItem(LookupElementBuilder lookupElementBuilder, CompletionItem item,
            String lookupString, CompletionItemKind kind) {
        // Insert handlers come from the event manager, so the rewritten text edit is applied when
        // the item is accepted.
        LookupElementBuilder retLookupElementBuilder = eventManager.addCompletionInsertHandlers(item,
                lookupElementBuilder, lookupString);

        // Keyword items are shown in bold.
        if ((kind == CompletionItemKind.Keyword)) {
            retLookupElementBuilder = retLookupElementBuilder.withBoldness(true);
        }
        LSPIconProvider iconProvider = GUIUtils.getIconProviderFor(eventManager.wrapper.getServerDefinition());
        // present the item by its label, with an empty type text
        String presentableText = item.getLabel();
        String tailText = "";
        // Icon is chosen by item kind through the icon provider of the server definition.
        Icon icon = iconProvider.getCompletionIcon(kind);
        // SETTINGS_DEPENDENT leaves automatic insertion of a single candidate to the user's
        // completion settings.
        return retLookupElementBuilder.withPresentableText(presentableText).withTypeText(tailText, true).withIcon(icon)
                .withAutoCompletionPolicy(AutoCompletionPolicy.SETTINGS_DEPENDENT);
    }

    private char getTriggerChar() {
        return ApplicationUtils.computableReadAction(() -> {
            // Read inside a read action; at caret offset 0 there is no previous character, so '\0'
            // is returned, which never matches a label's first character.
            int tailOffset = mVFEditor.getCaretModel().getOffset();
            return tailOffset > 0 ? mVFEditor.getDocument().getCharsSequence().charAt(tailOffset - 1) : '\0';
        });
    }

    private String handleCompletionTriggers(String lookupString, char triggerChar) {
        char firstChar = lookupString.charAt(0);
        // E.g. after typing '.' a label ".size" becomes "size" when '.' is one of the server's
        // completion triggers.
        if ((triggerChar == firstChar) && eventManager.completionTriggers.contains(String.valueOf(triggerChar))) {
            // Remove the leading char if it is the typed trigger char
            return lookupString.replaceFirst(String.valueOf(firstChar), "");
        }
        return lookupString;
    }

    /**
     * Index 1 reports the "item" argument of createLookupItem; any other index reports
     * "parameters" of getCompletionResult, and both paths throw IllegalArgumentException.
     */
    private static void $$$reportNull$$$0(int i) {
        Object[] objects = new Object[3];
        switch (i) {
            case 1:
                objects[0] = "item";
                break;
            default:
                objects[0] = "parameters";
        }
        objects[1] = "com/huawei/histudio/cpp/completion/CppDebugCompletionAdapter";
        switch (i) {
            case 1:
                objects[2] = "createLookupItem";
                break;
            default:
                objects[2] = "getCompletionResult";
        }
        String format = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", objects);
        throw new IllegalArgumentException(format);
    }
}
