/*
 * Adapts the lsp4intellij editor event manager so that language-server completion, signature help,
 * references and definitions work in css, hml, js, ts and ets editors. createLookupItem turns each
 * lsp4j CompletionItem into a lookup element. It picks the text to insert, drops items that do not
 * fit the character before the caret, and attaches an insert handler that later patches the
 * document: duplicate trigger characters, emmet closers, import tails, caret placement inside
 * brackets, snippets, commands and reindenting. completion sets the import-path flag and the css
 * filter triggers before it delegates to the superclass, and the item filter reads both. The
 * constructor subscribes to editor-selection events, so showing this editor sends an empty
 * didChange and leaving it saves the document.
 */
package com.huawei.ace.lsp.extensions.client;

import com.huawei.ace.lsp.extensions.client.annotator.CustomAnnotator;
import com.huawei.ace.utils.AdaptEmmetUtil;
import com.huawei.ace.utils.ColorConstants;
import com.huawei.ace.utils.CompletionProviderUtil;
import com.huawei.ace.utils.DotUtils;
import com.huawei.ace.utils.LanguageServerUtil;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.completion.CodeCompletionHandlerBase;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.AutoCompletionPolicy;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.event.EditorMouseEvent;
import com.intellij.openapi.editor.event.EditorMouseListener;
import com.intellij.openapi.editor.event.EditorMouseMotionListener;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManagerEvent;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.ui.ColorIcon;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.lsp4j.Command;
import org.eclipse.lsp4j.CompletionItem;
import org.eclipse.lsp4j.CompletionItemKind;
import org.eclipse.lsp4j.CompletionItemTag;
import org.eclipse.lsp4j.DefinitionParams;
import org.eclipse.lsp4j.DidChangeTextDocumentParams;
import org.eclipse.lsp4j.InsertTextFormat;
import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.LocationLink;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.ReferenceContext;
import org.eclipse.lsp4j.ReferenceParams;
import org.eclipse.lsp4j.SignatureHelp;
import org.eclipse.lsp4j.SignatureHelpParams;
import org.eclipse.lsp4j.TextDocumentContentChangeEvent;
import org.eclipse.lsp4j.TextEdit;
import org.eclipse.lsp4j.VersionedTextDocumentIdentifier;
import org.eclipse.lsp4j.jsonrpc.JsonRpcException;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.client.languageserver.ServerOptions;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.contributors.psi.LSPPsiElement;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.listeners.LSPCaretListenerImpl;
import org.wso2.lsp4intellij.requests.Timeout;
import org.wso2.lsp4intellij.requests.Timeouts;
import org.wso2.lsp4intellij.utils.ApplicationUtils;
import org.wso2.lsp4intellij.utils.DocumentUtils;
import org.wso2.lsp4intellij.utils.FileUtils;
import org.wso2.lsp4intellij.utils.GUIUtils;

/**
 * EditorEventManager
 */
public class AceEditorEventManager extends EditorEventManager {
    private final static Logger LOG = Logger.getInstance(LogThreshold.getTag(AceEditorEventManager.class));

    /**
     * Title and command id that, when both match, make invokeCompletion reopen basic completion
     * once the current insertion has finished.
     */
    private static final String COMMAND_TITLE = "Suggest";

    private static final String COMMAND_STR = "editor.action.triggerSuggest";

    private static final String UNIT_NUMBER_REGEX = "^(0|[1-9][0-9]*)";

    /**
     * When the character before an inserted js/ts/ets item is '$' and the item also starts with
     * '$', the typed one is removed, e.g. '$' followed by '$r' leaves '$r'.
     */
    private static final char JS_RESOURCE_PREFIX_CHAR = '$';

    private static final String JS_RESOURCE_PREFIX = String.valueOf(JS_RESOURCE_PREFIX_CHAR);

    private final static String LINE = "\n";

    private final static String EXPORT = "export";

    private final static String FROM_SPACE = "from ";

    private final static String OPEN_BRACE = "{";

    private final static String CLOSE_BRACE = "}";

    private final static String SINGLE_QUOTE = "'";

    private final static String DOUBLE_QUOTE = "\"";

    private final static String SEMICOLON = ";";

    /**
     * any one of "constructor", "try", "do", "finally" is matched,
     * auto format completion
     */
    private final static List<String> FORMAT_TEMPLATE = Arrays.asList("constructor", "try", "do", "finally");


    /**
     * Matches a whole named-import list, braces included, holding only word characters, whitespace
     * and commas; '{add, sub}' matches but '{a.b}' does not.
     */
    private static final Pattern NAME_IMPORTS_PATTERN = Pattern.compile("^\\{[\\w\\s,]*}$");

    /**
     * Captures the first parenthesized group of a rendered item text; a match longer than two
     * characters, such as '(msg)' against '()', means the signature has parameters.
     */
    private static final Pattern METHOD_BRACKETS = Pattern.compile("(\\([^\\)]*\\))");

    /**
     * Kinds whose lookup text goes through getLookupElementBuilderByKind; only Function and Method
     * also appear in BRACKETS_SET, so Unit and Color items pass through unchanged there.
     */
    private static final Set<CompletionItemKind> KIND_SET =
            new HashSet<>(Arrays.asList(CompletionItemKind.Function, CompletionItemKind.Method, CompletionItemKind.Unit,
                    CompletionItemKind.Color));

    /**
     * Kinds treated as callable: their parentheses may be stripped before insertion, and the
     * insert handlers may move the caret inside them.
     */
    private static final Set<CompletionItemKind> BRACKETS_SET =
            new HashSet<>(Arrays.asList(CompletionItemKind.Function, CompletionItemKind.Method,
                    CompletionItemKind.Class));

    /**
     * Exact lookup strings of hml resource functions; after inserting one, the caret is moved back
     * between the parentheses and signature help is requested.
     */
    private static final Set<String> HML_RESOURCE_FUNCTION = new HashSet<>(Arrays.asList("$t()", "$tc()", "$r()"));


    /**
     * The javascript BlockStatement class name, contain if, else
     */
    private static final String BLOCK_STATEMENT_CLASS_NAME =
            "com.huawei.ace.language.psi.impl.JavaScriptBlockStatementImpl";

    /**
     * The javascript TryStatement class name
     */
    private static final String TRY_STATEMENT_CLASS_NAME =
            "com.huawei.ace.language.psi.impl.JavaScriptTryStatementImpl";

    /**
     * The javascript FinallyBlock class name
     */
    private static final String FINALLY_BLOCK_CLASS_NAME =
            "com.huawei.ace.language.psi.impl.JavaScriptFinallyBlockImpl";

    /**
     * The javascript DoWhileStatement class name
     */
    private static final String DO_WHILE_STATEMENT_CLASS_NAME =
            "com.huawei.ace.language.psi.impl.JavaScriptDoWhileStatementImpl";

    /**
     * These class-name constants are compared with getClass().getName() of PSI elements rather
     * than with instanceof, so a renamed implementation class simply stops matching without any
     * compile error.
     */
    private static final String ITERATION_STATEMENT_CLASS_NAME =
            "com.huawei.ace.language.psi.impl.JavaScriptIterationStatementImpl";

    private static final String BREAKABLE_STATEMENT_CLASS_NAME =
            "com.huawei.ace.language.psi.impl.JavaScriptBreakableStatementImpl";

    /**
     * isColor checks these with startsWith, while fontWeightList entries are checked with contains
     * by isFontWeight, so 'bolder' also matches through 'bold'.
     */
    private final List<String> colorList =
            new ArrayList<>(Arrays.asList("rgb", "hsl", "rgba", "hsla", "currentColor", "transparent", "rebeccapurple"));

    private final List<String> fontWeightList = new ArrayList<>(Arrays.asList("normal", "bold", "bolder", "lighter"));

    /**
     * Closing characters that an hml emmet insert overwrites, instead of duplicating, when one
     * already sits right of the caret.
     */
    private final List<Character> signCharList = new ArrayList<>(Arrays.asList(')', '}', ']'));


    /**
     * Custom completion filter trigger characters
     */
    private List<String> completionFilterTriggers;

    /**
     * Is import path completion
     */
    private boolean isImportPathCompletion;

    /**
     * Null until setLspAnnotator is called; mouseMoved and requestAndShowCodeActions add nothing
     * while it is null.
     */
    private CustomAnnotator lspAnnotator;

    /**
     * @param editor editor
     * @param documentListener documentListener
     * @param mouseListener mouseListener
     * @param mouseMotionListener mouseMotionListener
     * @param caretListener caretListener
     * @param requestManager requestManager
     * @param serverOptions serverOptions
     * @param wrapper wrapper
     */
    public AceEditorEventManager(Editor editor, DocumentListener documentListener, EditorMouseListener mouseListener,
            EditorMouseMotionListener mouseMotionListener, LSPCaretListenerImpl caretListener,
            RequestManager requestManager, ServerOptions serverOptions, LanguageServerWrapper wrapper) {
        super(editor, documentListener, mouseListener, mouseMotionListener, caretListener, requestManager,
                serverOptions, wrapper);
        // Without a project, or with a disposed one, no selection listener is registered, and
        // switchEditor is then never called for this manager.
        Optional.ofNullable(editor.getProject()).ifPresent(project -> {
            if (project.isDisposed()) {
                return;
            }
            // Each manager opens its own bus connection; it is disconnected only when a selection
            // event arrives after the editor has been disposed.
            MessageBusConnection messageBus = project.getMessageBus().connect();
            messageBus.subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, new FileEditorManagerListener() {
                @Override
                public void selectionChanged(@NotNull FileEditorManagerEvent event) {
                    if (editor.isDisposed()) {
                        messageBus.disconnect();
                        return;
                    }
                    switchEditor(event, editor, requestManager);
                }
            });
        });
    }

    /**
     * @param editor editor
     * @return signature
     */
    @Nullable
    public SignatureHelp requestSignatureInformation(@NotNull Editor editor) {
        // Runs the request on a pooled thread so the caller waits at most the default signature
        // timeout; the inner call waits on its own configured timeout, and the listed failures
        // yield null after a warning.
        try {
            return ApplicationUtils.pool(() -> getSignatureInformation(editor))
                    .get(Timeouts.SIGNATURE.getDefaultTimeout(), TimeUnit.MILLISECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException ex) {
            LOG.warn(String.format(Locale.ROOT, "Signature help exception: %s ", ex.getMessage()));
            return null;
        }
    }

    /**
     * Get signature information
     *
     * @param editor editor
     * @return signature information
     */
    private SignatureHelp getSignatureInformation(@NotNull Editor editor) {
        // The caret position is read first and converted to an LSP position inside a read action,
        // because the conversion reads the document.
        LogicalPosition lPos = editor.getCaretModel().getCurrentCaret().getLogicalPosition();
        Position position = ApplicationManager.getApplication().runReadAction(
                (Computable<Position>) () -> DocumentUtils.logicalToLSPPos(lPos, editor));
        SignatureHelpParams params = new SignatureHelpParams(getIdentifier(), position);
        RequestManager requestManager = getRequestManager();
        try {
            CompletableFuture<SignatureHelp> future = requestManager.signatureHelp(params);
            // A null future is treated as no signature available rather than as an error.
            if (future == null) {
                LOG.warn("Signature response is null.");
                return null;
            }
            return future.get(Timeout.getTimeout(Timeouts.SIGNATURE), TimeUnit.MILLISECONDS);
        } catch (TimeoutException timeoutException) {
            LOG.warn("Signature help timeout");
        } catch (ExecutionException | InterruptedException | JsonRpcException exception) {
            LOG.warn("Signature help error");
        }
        return null;
    }

    /**
     * Triggered by selecting a new editor
     *
     * @param event editor selection event
     */
    private void switchEditor(@NotNull FileEditorManagerEvent event, Editor editor, RequestManager requestManager) {
        // Reselecting the same file is ignored, while a null new file still continues, so the
        // old-editor branch can still save.
        if (event.getNewFile() != null && event.getNewFile().equals(event.getOldFile())) {
            return;
        }
        // Selection events concern every editor of the project, so each manager compares them with
        // the file of its own editor.
        VirtualFile file = FileDocumentManager.getInstance().getFile(editor.getDocument());
        if (file == null) {
            return;
        }

        // When this editor's file becomes the selected one, a didChange that carries only the URI
        // (no version, an empty change event) is sent from a pooled thread, which keeps the
        // request off the UI thread.
        if (event.getNewEditor() != null && file.equals(event.getNewEditor().getFile())) {
            String uri = FileUtils.editorToURIString(editor);
            if (StringUtils.isEmpty(uri)) {
                return;
            }

            ApplicationManager.getApplication().executeOnPooledThread(() -> {
                DidChangeTextDocumentParams didChangeTextDocumentParams =
                        new DidChangeTextDocumentParams(new VersionedTextDocumentIdentifier(),
                                Collections.singletonList(new TextDocumentContentChangeEvent()));
                didChangeTextDocumentParams.getTextDocument().setUri(uri);
                requestManager.didChange(didChangeTextDocumentParams);
            });
        } else if (event.getOldEditor() != null && file.equals(event.getOldEditor().getFile())) {
            // When this editor's file is the one being left, its document is saved later on the
            // event dispatch thread.
            ApplicationManager.getApplication().invokeLater(this::saveDocument);
        }
    }

    /**
     * Override completion
     *
     * @param pos CompletionParams position
     * @return Completion result
     */
    @Override
    public Iterable<? extends LookupElement> completion(Position pos) {
        // Both per-request values are set before super.completion, because isFilterLookupItem
        // reads them while items are filtered; completionFilterTriggers is only assigned for css
        // files and otherwise keeps its previous value, null at first.
        isImportPathCompletion = CompletionProviderUtil.isImportFromPathCompletion(editor);
        String extension = getExtension();
        if ("css".equals(extension)) {
            completionFilterTriggers = getFilterTrigger();
        }
        return super.completion(pos);
    }

    /**
     * Get the text from the caret to the visual line end
     *
     * @param editor EditorEx
     * @return String
     */
    public String getToLineEndStr(Editor editor) {
        // Both offsets are read in read actions; newlines are removed so the result is the rest of
        // the caret's visual line as one string, empty at the line end.
        int tailOffset = ApplicationUtils.computableReadAction(() -> editor.getCaretModel().getOffset());
        CharSequence documentCharSequence = editor.getDocument().getCharsSequence();
        int lineEndIndex = ApplicationUtils.computableReadAction(() -> editor.getCaretModel().getVisualLineEnd());
        return documentCharSequence.subSequence(tailOffset, lineEndIndex).toString().replace(LINE, "");
    }

    /**
     * Check mouse motion
     *
     * @param mouseEvent mouseEvent
     */
    @Override
    public void mouseMoved(EditorMouseEvent mouseEvent) {
        // Registers quick fixes at the hovered offset before the default hover handling runs.
        if (lspAnnotator != null) {
            lspAnnotator.registerFix(this, mouseEvent.getOffset());
        }
        super.mouseMoved(mouseEvent);
    }

    /**
     * Does the same fix registration as hovering, but at the caret offset and called from a read
     * action.
     */
    public void requestAndShowCodeActions() {
        if (lspAnnotator != null) {
            ApplicationManager.getApplication()
                    .runReadAction((Runnable) () -> lspAnnotator.registerFix(this, editor.getCaretModel().getOffset()));
        }
    }

    /**
     * No-op highlight
     */
    public void highlight() {
    }

    /**
     * Create lookup item
     *
     * @param item completion item
     * @return lookup element
     */
    public LookupElement createLookupItem(CompletionItem item) {
        String insertText = item.getInsertText();
        String label = item.getLabel();
        TextEdit textEdit = item.getTextEdit() != null ? item.getTextEdit().getLeft() : null;
        // The display text prefers the label, then the insert text, else the empty string;
        // newlines become spaces so the item shows on one row.
        String presentableText = StringUtils.isNotEmpty(label) ? label : insertText != null ? insertText : "";

        if (presentableText.contains(LINE)) {
            presentableText = presentableText.replaceAll(LINE, " ");
        }

        // The text to insert comes from the text edit, then the insert text, then the label; an
        // item with none of them yields null and is left out of the list.
        String lookupString = getLookupString(insertText, label, textEdit);
        if (StringUtils.isEmpty(lookupString)) {
            return null;
        }
        // In hml files a bare closing tag such as '/div>' is dropped from the list.
        if (isVoidLookupString(lookupString)) {
            return null;
        }
        CompletionItemKind kind = item.getKind();

        // Filtering against the character before the caret only runs when such a character exists.
        if (editor.getCaretModel().getOffset() > 0) {
            char triggerChar = getTriggerChar();
            if (isFilterLookupItem(label, lookupString, triggerChar, kind)) {
                return null;
            }
        }

        // CRLF line ends are normalised before semicolon filtering and builder creation see the
        // text.
        lookupString = lookupString.replace("\r\n", LINE);
        String detail = item.getDetail();
        lookupString = filterSemicolon(lookupString, kind);

        String tailText = detail != null ? detail : "";
        LookupElementBuilder lookupElementBuilder = getLookupElementBuilder(item, kind, lookupString);
        Icon completionItemIcon = getCompletionItemIcon(kind);
        // When the icon provider gives no icon for a Color item, a 13-pixel swatch is built from
        // the lower-cased label, e.g. 'Red' looks up 'red' in COLOR_MAP; an unknown name keeps the
        // null icon.
        if (isNeedNewColorIcon(completionItemIcon, kind, label)) {
            Color color = ColorConstants.COLOR_MAP.get(label.toLowerCase(Locale.ROOT));
            if (color != null) {
                completionItemIcon = new ColorIcon(13, color);
            }
        }
        // The settings-dependent policy lets the IDE settings decide whether a single matching
        // item is inserted without the list being shown.
        return lookupElementBuilder.withPresentableText(presentableText)
                .withTypeText(tailText, true)
                .withIcon(completionItemIcon)
                .withAutoCompletionPolicy(AutoCompletionPolicy.SETTINGS_DEPENDENT);
    }

    /**
     * To support css and other files lookup icon
     *
     * @param kind completionItemKind
     * @return Icon
     */
    private Icon getCompletionItemIcon(CompletionItemKind kind) {
        // Struct items get the plugin's own icon; every other kind asks the icon provider of the
        // server definition, which may give null.
        if (kind == CompletionItemKind.Struct) {
            return LspIcons.STRUCT;
        }
        return GUIUtils.getIconProviderFor(wrapper.getServerDefinition()).getCompletionIcon(kind);
    }

    private boolean isNeedNewColorIcon(Icon icon, CompletionItemKind kind, String label) {
        return icon == null && kind == CompletionItemKind.Color && StringUtils.isNotEmpty(label);
    }

    /**
     * Matches only a whole string of letters and hyphens between '/' and '>', such as '/my-tag>'.
     */
    private boolean isVoidLookupString(String lookupString) {
        String pattern = "/[a-zA-Z-]+>";
        String extension = getExtension();
        return "hml".equals(extension) && Pattern.matches(pattern, lookupString);
    }

    /**
     * Only EditorImpl instances are inspected, preferring the editor's own virtual file and
     * falling back to the document's file; other editors, or editors without a file, give an empty
     * extension, so every extension-based branch is skipped.
     */
    private String getExtension() {
        String extension = "";
        if (editor instanceof EditorImpl) {
            VirtualFile virtualFile = ((EditorImpl) editor).getVirtualFile();
            if (virtualFile == null) {
                virtualFile = FileDocumentManager.getInstance().getFile(editor.getDocument());
            }
            if (virtualFile != null) {
                return virtualFile.getExtension();
            }
        }
        return extension;
    }

    private LookupElementBuilder getLookupElementBuilder(CompletionItem item, CompletionItemKind kind,
            String lookupString) {
        // if the kind of the completion is a snippet or the kind of the completion is in the set KIND_SET,
        // the lookup needs to be created in a different way
        LookupElementBuilder lookupElementBuilder;
        // For snippet text the superclass converts placeholders before it becomes the lookup
        // string; the other branches keep the text except for bracket stripping.
        if (item.getInsertTextFormat() == InsertTextFormat.Snippet) {
            lookupElementBuilder = LookupElementBuilder.create(item, convertPlaceHolders(lookupString));
        } else if (KIND_SET.contains(kind)) {
            lookupElementBuilder = getLookupElementBuilderByKind(item, kind, lookupString);
        } else {
            lookupElementBuilder = LookupElementBuilder.create(item, lookupString);
        }

        // add completion's properties and make it look nicer
        lookupElementBuilder = addCompletionInsertHandlers(item, lookupElementBuilder, lookupString);
        // Keywords are shown bold and items tagged Deprecated are struck out; both only change
        // presentation, not the inserted text.
        if (kind == CompletionItemKind.Keyword) {
            lookupElementBuilder = lookupElementBuilder.withBoldness(true);
        }
        if (isDeprecated(item)) {
            lookupElementBuilder = lookupElementBuilder.withStrikeoutness(true);
        }
        return lookupElementBuilder;
    }

    private boolean isDeprecated(CompletionItem item) {
        // A null item or a null tag list counts as not deprecated.
        return Optional.ofNullable(item)
                .map(CompletionItem::getTags)
                .orElse(Collections.emptyList())
                .stream()
                .anyMatch(tag -> tag.equals(CompletionItemTag.Deprecated));
    }

    /**
     * Parentheses are left out when one already follows the caret or the caret is inside a named
     * import or export list, so 'log()' is inserted as 'log' in front of an existing '(x)'.
     */
    private boolean isFunctionNameNotNeedParenthesesPair(CompletionItem item, CompletionItemKind kind) {
        // Contains ( right after the cursor, e.g: console.log();
        if (haveBracketsEnded()) {
            return true;
        }
        // js import: import {add, sub} from "./mathModule";
        return isJsImportsOrExport(kind, "import") || isJsImportsOrExport(kind, EXPORT);
    }

    /**
     * Looks at the trimmed text right of the caret; outside js, ts and ets it gets null, and then
     * no following brackets are assumed.
     */
    private boolean haveBracketsEnded() {
        String afterStr = getCursorRightStr();
        if (afterStr == null) {
            return false;
        }
        // maybe exist \n
        afterStr = afterStr.replace("/r/n", "").replace("/r", "").replace("/n", "").trim();
        return afterStr.startsWith("(");
    }

    @Nullable
    private String getCursorRightStr() {
        // Returns null outside js/ts/ets files or when the caret is at the document end; otherwise
        // it returns the whole rest of the document.
        if (!isJsTsEts()) {
            return null;
        }
        int caretOffset = getCareOffset();
        String content = getContext();
        if (caretOffset >= content.length()) {
            return null;
        }
        return content.substring(caretOffset);
    }

    private LookupElementBuilder getLookupElementBuilderByKind(CompletionItem item, CompletionItemKind kind,
            String lookupString) {
        LookupElementBuilder lookupElementBuilder = null;
        String str = lookupString;
        // Only Function and Method reach the stripping branch; there every parenthesis in the text
        // is removed, e.g. 'now()' becomes 'now'.
        if (needUpdateBrackets(kind)) {
            if (isFunctionNameNotNeedParenthesesPair(item, kind)) {
                str = str.replace("(", "").replace(")", "");
            }
            lookupElementBuilder = LookupElementBuilder.create(item, str);
        } else {
            lookupElementBuilder = LookupElementBuilder.create(item, str);
        }
        return lookupElementBuilder;
    }

    private boolean needUpdateBrackets(CompletionItemKind kind) {
        return BRACKETS_SET.contains(kind);
    }

    private boolean isJsImportsOrExport(CompletionItemKind kind, String key) {
        // Only Function items in js/ts/ets files are considered; every other case returns false.
        if (isJsTsEts() && kind == CompletionItemKind.Function) {
            int caretOffset = getCareOffset();
            String content = getContext();
            // Finds the last key before the caret; the text after the key must open with '{', and
            // the first '}' at or after the caret closes the list.
            String beforeStr = content.substring(0, caretOffset);
            int indexOfKey = beforeStr.lastIndexOf(key);
            if (indexOfKey == -1) {
                return false;
            }
            beforeStr = beforeStr.substring(indexOfKey + key.length()).trim();
            if (!beforeStr.startsWith(OPEN_BRACE)) {
                return false;
            }

            // import {add, sub} from "./mathModule";
            int indexOfCloseBrace = content.indexOf(CLOSE_BRACE, caretOffset);
            if (indexOfCloseBrace == -1) {
                return false;
            }
            // Example: 'import {add, s|} from "./m"' gives '{add, s}', which NAME_IMPORTS_PATTERN
            // accepts, so names completed inside the braces get no parentheses.
            String nameImports = content.substring(indexOfKey + key.length(), indexOfCloseBrace + 1).trim();
            return NAME_IMPORTS_PATTERN.matcher(nameImports).find();
        }
        return false;
    }

    @NotNull
    private String getContext() {
        // Reads the whole document text on each call, so callers work with absolute document
        // offsets.
        return editor.getDocument().getText();
    }

    private int getCareOffset() {
        return ApplicationUtils.computableReadAction(() -> editor.getCaretModel().getOffset());
    }

    private String getLookupString(String insertText, String label, TextEdit textEdit) {
        return textEdit != null ? textEdit.getNewText()
                : StringUtils.isNotEmpty(insertText) ? insertText : StringUtils.isNotEmpty(label) ? label : "";
    }

    /**
     * @param item CompletionItem
     * @param builder LookupElementBuilder
     * @param lookupString lookup string
     * @return LookupElementBuilder
     */
    public LookupElementBuilder addCompletionInsertHandlers(CompletionItem item,
            @NotNull LookupElementBuilder builder, String lookupString) {
        Command command = item.getCommand();
        TextEdit textEdit = item.getTextEdit() != null ? item.getTextEdit().getLeft() : null;
        List<TextEdit> addTextEdits = item.getAdditionalTextEdits();
        // Handler choice in priority order: an item with a text edit goes through
        // getBuilderWithTextEditNotNull; otherwise non-empty additional edits get the superclass
        // setInsertHandler; otherwise a command gets the command handler; else the default handler
        // runs. With a text edit the command handler is never chosen, so a Suggest command then
        // only reopens completion via the default handler.
        return textEdit != null ? getBuilderWithTextEditNotNull(item, builder, lookupString)
                : addTextEdits != null && !addTextEdits.isEmpty() ? setInsertHandler(builder, item, lookupString)
                        : command != null ? getBuilderWithCommandNotNull(item, builder, lookupString)
                                : getLookupElementBuilder(builder, lookupString, item);
    }

    private LookupElementBuilder getBuilderWithTextEditNotNull(CompletionItem item, LookupElementBuilder builder,
            String lookupString) {
        // Any non-null list, even an empty one, selects setInsertHandler here, unlike the
        // non-empty check in addCompletionInsertHandlers.
        List<TextEdit> addTextEdits = item.getAdditionalTextEdits();
        if (addTextEdits != null) {
            return setInsertHandler(builder, item, lookupString);
        }
        return getLookupElementBuilder(builder, lookupString, item);
    }

    private LookupElementBuilder getBuilderWithCommandNotNull(CompletionItem item, LookupElementBuilder builder,
            String lookupString) {
        Command command = item.getCommand();
        InsertTextFormat format = item.getInsertTextFormat();
        CompletionItemKind kind = item.getKind();
        // Order of the steps: the snippet expands after the document is committed, the caret moves
        // into the brackets, the command runs, completion may be rescheduled, and reindenting
        // comes last so it sees the final text.
        return builder.withInsertHandler((context, lookupElement) -> {
            if (format == InsertTextFormat.Snippet) {
                context.commitDocument();
                prepareAndRunSnippet(lookupString);
            }
            if (needUpdateBrackets(kind) && !isFunctionNameNotNeedParenthesesPair(item, kind)) {
                handleMethodCursor(lookupElement, -1);
            }
            executeCommands(Collections.singletonList(command));
            invokeCompletion(context, command);

            codeFormatAfterCompletion(lookupElement);
        });
    }

    /**
     * Trigger basic completion again when the command asks for suggestions
     *
     * @param context context
     * @param command command
     */
    private void invokeCompletion(InsertionContext context, Command command) {
        // Only the exact title 'Suggest' together with the triggerSuggest command schedules it;
        // setLaterRunnable defers the call until the current insertion has finished.
        String title = command.getTitle();
        String commandStr = command.getCommand();
        if (COMMAND_TITLE.equals(title) && COMMAND_STR.equals(commandStr)) {
            context.setLaterRunnable(() -> new CodeCompletionHandlerBase(CompletionType.BASIC).invokeCompletion(
                    context.getProject(), context.getEditor()));
        }
    }

    private LookupElementBuilder getLookupElementBuilder(LookupElementBuilder builder, String lookupString,
            CompletionItem item) {
        // The lookup string is captured when the builder is made; the handler then locates the
        // inserted text by this string's length back from the caret.
        String builderLookupString = builder.getLookupString();
        InsertTextFormat format = item.getInsertTextFormat();
        CompletionItemKind kind = item.getKind();
        Command command = item.getCommand();
        // The steps run in order on the inserted text: duplicate trigger characters are removed,
        // hml emmet and js import tails are replaced, then snippet expansion, caret moves,
        // resource-function help, rescheduled completion, emmet caret placement and reindenting
        // follow.
        return builder.withInsertHandler((context, lookupElement) -> {
            // handle ace editor insert str
            processInsertString(builderLookupString);

            // handle js import completion insert str and xml emmet insert string and
            // js Ts Ets import completion insert str
            insertStrOfHmlEmmetOrJsImport(builderLookupString, lookupElement);
            // Snippets are not expanded for File or Module items or in css files; there the raw
            // text stays as inserted.
            if (format == InsertTextFormat.Snippet && kind != CompletionItemKind.File
                    && kind != CompletionItemKind.Module && !"css".equals(getExtension())) {
                context.commitDocument();
                prepareAndRunSnippet(lookupString);
            }
            // The two caret branches depend on whether '(' already follows the caret: without one
            // the caret steps back one into the inserted brackets, with one it jumps past that
            // '('.
            if (needUpdateBrackets(kind) && !isFunctionNameNotNeedParenthesesPair(item, kind)) {
                handleMethodCursor(lookupElement, -1);
            }
            if (needUpdateBrackets(kind) && haveBracketsEnded()) {
                handleMethodCursorHaveBracketsEnded(lookupElement);
            }
            // For '$t()' in hml the caret moves from after ')' to between the parentheses before
            // signature help opens.
            if (isHmlResourceFunction(kind, lookupString)) {
                EditorModificationUtil.moveCaretRelatively(editor, -1);
                signatureHelp();
            }
            // Here a command is only checked for a Suggest request; it is not executed the way the
            // command handler executes it.
            if (command != null) {
                invokeCompletion(context, command);
            }
            AdaptEmmetUtil.moveCaretRelatively(lookupElement, builderLookupString, editor, getExtension());
            codeFormatAfterCompletion(lookupElement);
        });
    }

    private void codeFormatAfterCompletion(LookupElement lookupElement) {
        // Uses the label of the CompletionItem behind the element; a null label or any other
        // object never matches FORMAT_TEMPLATE.
        String label = Optional.of(lookupElement.getObject())
                .filter(object -> object instanceof CompletionItem)
                .map(object -> (CompletionItem) object)
                .map(CompletionItem::getLabel)
                .orElse(null);
        // Only 'constructor', 'try', 'do' and 'finally' completions reindent the caret line and
        // the line holding the end of the caret element's parent.
        if (FORMAT_TEMPLATE.contains(label)) {
            Project project = editor.getProject();
            if (project == null) {
                return;
            }
            PsiFile file = Optional.of(editor.getDocument())
                    .map(document -> FileDocumentManager.getInstance().getFile(document))
                    .map(virtualFile -> PsiManager.getInstance(project).findFile(virtualFile))
                    .orElse(null);
            if (file == null) {
                return;
            }
            // The parent of the leaf at the caret decides the case; without a PSI file, a leaf or
            // a parent nothing is reindented.
            PsiElement parentElement = Optional.of(file)
                    .map(psiFile -> psiFile.findElementAt(editor.getCaretModel().getOffset()))
                    .map(PsiElement::getParent)
                    .orElse(null);
            if (parentElement == null) {
                return;
            }

            // if caret in block statement, format.
            // if try statement, special handle.
            if (!isTapElement(parentElement)) {
                CodeStyleManager.getInstance(project).adjustLineIndent(file, editor.getCaretModel().getOffset());
                int endOffset = Optional.of(parentElement)
                        .map(PsiElement::getTextRange)
                        .map(TextRange::getEndOffset)
                        .orElse(0);
                // endOffset - 1 targets the last character of the parent, e.g. a parent spanning
                // 10..20 reindents the line containing offset 19.
                CodeStyleManager.getInstance(project).adjustLineIndent(file, endOffset - 1);
            }
        }
    }

    /**
     * True only when the parent is a block statement whose enclosing try, finally or do-while
     * construct, as found by getTargetParent, sits directly in the file; such top-level constructs
     * are not reindented.
     */
    private boolean isTapElement(@NotNull PsiElement parent) {
        if (!isParentBlockStatement(parent)) {
            return false;
        }

        return Optional.of(getTargetParent(parent))
                .map(PsiElement::getParent)
                .filter(psiElement -> psiElement instanceof PsiFile)
                .isPresent();
    }

    /**
     * Walks up from the block: a try parent is returned; a finally parent resolves to its try when
     * it has one; anything else goes to getDoWhileStatementTargetParent. An element without a
     * parent is returned itself.
     */
    private PsiElement getTargetParent(@NotNull PsiElement element) {
        PsiElement parent = element.getParent();
        if (parent == null) {
            return element;
        }
        String parentClassName = parent.getClass().getName();
        if (TRY_STATEMENT_CLASS_NAME.equals(parentClassName)) {
            return parent;
        } else if (FINALLY_BLOCK_CLASS_NAME.equals(parentClassName)) {
            // 如果当前的element是finallyBlock，再往上一层确认是否是tryStatement
            PsiElement supperParent = parent.getParent();
            if (supperParent == null) {
                return parent;
            }
            return TRY_STATEMENT_CLASS_NAME.equals(supperParent.getClass().getName()) ? supperParent : parent;
        } else {
            return getDoWhileStatementTargetParent(parent);
        }
    }

    private PsiElement getDoWhileStatementTargetParent(@NotNull PsiElement element) {
        // The chain must run do-while, then iteration statement, then breakable statement; if any
        // link differs, the given element is returned unchanged.
        PsiElement targetParent = Optional.of(element)
                .filter(parent -> DO_WHILE_STATEMENT_CLASS_NAME.equals(parent.getClass().getName()))
                .map(PsiElement::getParent)
                .filter(parent -> ITERATION_STATEMENT_CLASS_NAME.equals(parent.getClass().getName()))
                .map(PsiElement::getParent)
                .filter(parent -> BREAKABLE_STATEMENT_CLASS_NAME.equals(parent.getClass().getName()))
                .orElse(null);
        return targetParent == null ? element : targetParent;
    }

    private boolean isParentBlockStatement(@NotNull PsiElement parent) {
        return Optional.ofNullable(parent.getClass())
                .map(Class::getName)
                .filter(className -> BLOCK_STATEMENT_CLASS_NAME.equals(className))
                .isPresent();
    }

    /**
     * Determine whether it is a function used for hml
     *
     * @param kind CompletionItemKind
     * @param lookupString String
     * @return boolean
     */
    private boolean isHmlResourceFunction(CompletionItemKind kind, String lookupString) {
        // This is an exact text match, so '$t(key)' is not treated as a resource function.
        return HML_RESOURCE_FUNCTION.contains(lookupString) && CompletionItemKind.Function == kind
                && "hml".equals(getExtension());
    }

    private void handleMethodCursorHaveBracketsEnded(LookupElement lookupElement) {
        String rightStr = getCursorRightStr();
        if (rightStr == null) {
            return;
        }

        // call method, such as console.log()
        int caretShift = rightStr.indexOf("(") + 1;
        // Example: right text '  (x)' gives indexOf 2 and a shift of 3, which puts the caret just
        // after that '('; a rest without '(' gives a shift of 0.
        handleMethodCursor(lookupElement, caretShift);
    }

    private void handleMethodCursor(LookupElement lookupElement, int caretShift) {
        // The rendered item text, not the inserted text, decides: only parameters inside the first
        // brackets, e.g. 'log(msg)', move the caret and open parameter info, while 'now()' is left
        // alone.
        LookupElementPresentation presentation = LookupElementPresentation.renderElement(lookupElement);
        String itemText = presentation.getItemText();
        itemText = itemText == null ? "" : itemText;
        Matcher matcher = METHOD_BRACKETS.matcher(itemText);
        String matchStr = "";
        if (matcher.find()) {
            matchStr = matcher.group(1);
        }
        if (matchStr.length() > 2) {
            EditorModificationUtil.moveCaretRelatively(editor, caretShift);
            AutoPopupController.getInstance(super.getProject()).autoPopupParameterInfo(editor, null);
        }
    }

    private void processInsertString(String builderLookupString) {
        int offset = editor.getCaretModel().getOffset();
        // startOffset is where the inserted text begins; it must be at least 1 so the character
        // before it can be read.
        int startOffset = offset - builderLookupString.length();
        if (startOffset < 1) {
            return;
        }
        char triggerChar = editor.getDocument().getCharsSequence().charAt(startOffset - 1);
        char prefixChar = editor.getDocument().getCharsSequence().charAt(startOffset);
        // If any check holds, the character before the insertion is removed by rewriting
        // [startOffset - 1, offset) with the lookup text; e.g. when '.' is a trigger, a typed '.'
        // followed by an inserted '.x' leaves '.x' instead of '..x'.
        if (checkTriggerChar(triggerChar, prefixChar) || checkBuilderLookupString(triggerChar, builderLookupString)
                || isCssPound(triggerChar) || isJsResourcePrefix(builderLookupString, triggerChar)) {
            editor.getDocument().replaceString(offset - builderLookupString.length() - 1, offset, builderLookupString);
        }
        // In hml, a lookup wrapped in double braces is written back with every brace removed, e.g.
        // '{{title}}' becomes 'title'.
        if ("hml".equals(getExtension()) && builderLookupString.matches("[{][{].*[}][}]")) {
            String filter = builderLookupString.replaceAll("[{]|[}]", "");
            editor.getDocument().replaceString(offset - builderLookupString.length(), offset, filter);
        }
    }

    private void insertStrOfHmlEmmetOrJsImport(String builderLookupString, LookupElement lookupElement) {
        // A negative start means the caret is nearer the document start than the lookup length, so
        // nothing is replaced.
        int startOffset = editor.getCaretModel().getOffset() - builderLookupString.length();
        if (startOffset < 0) {
            return;
        }

        // find hml emmet end index
        int endOffset = getEndOffsetForReplace(builderLookupString, lookupElement);
        if (endOffset < 0) {
            return;
        }

        // add emmet string
        ApplicationUtils.writeAction(() -> editor.getDocument()
                .replaceString(startOffset, endOffset, builderLookupString));
    }

    private boolean isAllImportDeclaration(@NotNull String builderLookupString, @NotNull LookupElement lookupElement) {
        // True when the element's lookup string equals the captured text and it contains 'import',
        // 'from' and a quote, i.e. a whole import declaration.
        return Optional.of(lookupElement)
                .map(LookupElement::getLookupString)
                .filter(str -> str.equals(builderLookupString))
                .map(this::isAllMatch)
                .orElse(false);
    }

    private boolean isAllMatch(String str) {
        return str.contains("import") && str.contains("from") && (str.contains(SINGLE_QUOTE) || str.contains(
                DOUBLE_QUOTE));
    }

    private int getEndOffsetForReplace(String builderLookupString, LookupElement lookupElement) {
        int offset = editor.getCaretModel().getOffset();
        int startOffset = offset - builderLookupString.length();
        // Emmet with a closing ')', ']' or '}' right of the caret widens the range by one to
        // overwrite it; when AdaptEmmetUtil.isHmlEmmetQuote holds in hml, it is widened by two.
        if (isHmlEmmetInsert(offset, lookupElement)) {
            return offset + 1;
        }
        if ("hml".equals(getExtension()) && AdaptEmmetUtil.isHmlEmmetQuote(offset, editor, lookupElement)) {
            return offset + 2;
        }
        // Applies only in js/ts/ets when the inserted text contains both 'import' and 'from'.
        if (isJsImportInsert(builderLookupString)) {
            int lineEndIndex = editor.getCaretModel().getVisualLineEnd();
            CharSequence charSequence =
                    editor.getDocument().getCharsSequence().subSequence(startOffset, lineEndIndex);
            // A whole import declaration replaces up to the first semicolon or the line end.
            int endIndex = getBeforeFromCompletionIndex(offset, builderLookupString, lookupElement);
            if (endIndex > -1) {
                return endIndex;
            }
            // Otherwise find the end index by the semicolons and quotes in the line.
            endIndex = getEndIndexForReplaceJsImport(charSequence);
            if (endIndex < 0) {
                return -1;
            }
            // endIndex is relative to startOffset; adding 1 makes the range include the character
            // at that index.
            return startOffset + endIndex + 1;
        }
        return -1;
    }

    private int getBeforeFromCompletionIndex(int offset, @NotNull String builderLookupString,
            @NotNull LookupElement lookupElement) {
        if (isAllImportDeclaration(builderLookupString, lookupElement)) {
            return getAllMatchEndIndex(offset);
        }
        return -1;
    }

    /**
     * import + from + ' ' "  and ; related.
     * For example:
     * import xx from 123|";
     *
     * @param offset int
     * @return -1 or target index;
     */
    private int getAllMatchEndIndex(int offset) {
        String lineToEndStr = getToLineEndStr(editor);
        // Example: with the rest of the line '";' the semicolon is at index 1, so the range ends
        // at offset + 2; without a semicolon the whole rest of the line is taken.
        int semicolonIndex = lineToEndStr.contains(SEMICOLON) ? lineToEndStr.indexOf(SEMICOLON) + 1 : lineToEndStr.length();
        if (semicolonIndex == 0) {
            // Nothing after the caret, no replacement
            return -1;
        }
        return offset + semicolonIndex;
    }

    private int getEndIndexForReplaceJsImport(CharSequence charSequence) {
        // Without a semicolon between the insertion start and the line end, the import tail is
        // left untouched.
        int semicolonIndex = charSequence.toString().indexOf(';');
        if (semicolonIndex == -1) {
            return -1;
        }
        int singleStrIndex = charSequence.toString().indexOf('\'', semicolonIndex);
        int doubleStrIndex = charSequence.toString().indexOf('"', semicolonIndex);
        // Quotes are searched after the first semicolon, single quotes first; from a quote, a run
        // of spaces and semicolons right after it is consumed only when it begins with a
        // semicolon.
        if (singleStrIndex != -1) {
            int lastSemicolonIndex = getLastSemicolonIndex(charSequence, singleStrIndex);
            return lastSemicolonIndex == -1 ? singleStrIndex : lastSemicolonIndex;
        }
        if (doubleStrIndex != -1) {
            int lastSemicolonIndex = getLastSemicolonIndex(charSequence, doubleStrIndex);
            return lastSemicolonIndex == -1 ? doubleStrIndex : lastSemicolonIndex;
        }
        // Example: in 'ab; ;' the first ';' is at 2 and no quote follows, so the run ' ;' gives
        // index 4, the last character.
        return getLastSemicolonIndex(charSequence, semicolonIndex);
    }

    private int getLastSemicolonIndex(CharSequence charSequence, int startIndex) {
        int lastSemicolonIndex = -1;
        // Scans only after startIndex and returns charSequence indexes, keeping the last ';' of a
        // run broken only by spaces; it returns -1 when no ';' follows or the first non-space
        // character is something else.
        CharSequence strAfter = charSequence.subSequence(startIndex + 1, charSequence.length());
        if (strAfter.toString().indexOf(';') == -1) {
            return lastSemicolonIndex;
        }
        for (int i = 0; i < strAfter.length(); i++) {
            if (!" ".equals(String.valueOf(strAfter.charAt(i)))) {
                if (';' != strAfter.charAt(i)) {
                    // Stop at the first character that is neither a space nor a semicolon
                    return lastSemicolonIndex;
                } else {
                    lastSemicolonIndex = startIndex + i + 1;
                }
            }
        }
        return lastSemicolonIndex;
    }

    private boolean isHmlEmmetInsert(int offset, LookupElement lookupElement) {
        CharSequence charSequence = editor.getDocument().getCharsSequence();
        // 对emmet特殊字符处理,若']',')','}'存在,无需重复插入,只需以插入的位置覆盖上右边的该字符即可
        return "hml".equals(getExtension()) && AdaptEmmetUtil.isEmmet(lookupElement) && charSequence.length() > offset
                && signCharList.contains(charSequence.charAt(offset));
    }

    private boolean isJsImportInsert(String builderLookupString) {
        return isJsTsEts() && builderLookupString.contains("import") && builderLookupString.contains("from");
    }

    private boolean isJsTsEts() {
        return "js".equals(getExtension()) || "ts".equals(getExtension()) || "ets".equals(getExtension());
    }

    private boolean isHml() {
        return "hml".equals(getExtension());
    }

    private boolean checkTriggerChar(char triggerChar, char prefixChar) {
        // Catches a trigger character typed twice: the character before the insertion equals the
        // first inserted one and is either a completion trigger of the superclass or a digit.
        return triggerChar == prefixChar && (completionTriggers.contains(String.valueOf(triggerChar))
                || Character.isDigit(triggerChar));
    }

    private boolean checkBuilderLookupString(char triggerChar, String builderLookupString) {
        // A digit before an inserted color or font-weight value is removed, e.g. '5' followed by
        // 'bold' leaves 'bold'.
        return Character.isDigit(triggerChar) && (isColor(builderLookupString) || isFontWeight(builderLookupString));
    }

    private boolean isCssPound(char triggerChar) {
        // In css a '#' before the inserted text is removed, e.g. '#' followed by '#fff' leaves
        // '#fff'.
        char inputChar = '#';
        String extension = getExtension();
        return "css".equals(extension) && inputChar == triggerChar;
    }

    private boolean isJsResourcePrefix(String builderLookupString, char triggerChar) {
        return isJsTsEts() && builderLookupString.startsWith(JS_RESOURCE_PREFIX) && triggerChar == JS_RESOURCE_PREFIX_CHAR;
    }

    private boolean isFontWeight(String lookupString) {
        for (String fontWeight : fontWeightList) {
            if (lookupString.contains(fontWeight)) {
                return true;
            }
        }
        return false;
    }

    private boolean isColor(String lookupString) {
        for (String prefix : colorList) {
            if (lookupString.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private String handleCompletionUnitNumber(String lookupString) {
        Pattern pattern = Pattern.compile(UNIT_NUMBER_REGEX);
        Matcher matcher = pattern.matcher(lookupString);
        String matchStr = "";
        if (matcher.find()) {
            matchStr = matcher.group(1);
        }
        char preTriggerChar = ApplicationUtils.computableReadAction(() -> {
            int tailOffset = editor.getCaretModel().getOffset();
            return editor.getDocument().getCharsSequence().charAt(tailOffset - 2);
        });
        String resultLookupString = lookupString;
        String extension = getExtension();
        if ("css".equals(extension) && Character.isDigit(preTriggerChar)) {
            // 如果历史输入内容为数字,则替换
            resultLookupString = lookupString.replaceFirst(matchStr, "");
        }
        return resultLookupString;
    }

    private boolean isUnitsLookupString(String lookupString) {
        String pattern = "[0-9]+(px|s|ms|%)";
        return Pattern.matches(pattern, lookupString);
    }

    private boolean isExistUnits() {
        char semicolon = ';';
        int tailOffset = ApplicationUtils.computableReadAction(() -> editor.getCaretModel().getOffset());
        int lineEndIndex = ApplicationUtils.computableReadAction(() -> editor.getCaretModel().getVisualLineEnd() - 1);
        // 光标往后找分号
        for (; tailOffset < lineEndIndex; tailOffset++) {
            char tempSemicolon = editor.getDocument().getCharsSequence().charAt(tailOffset);
            if (semicolon == tempSemicolon) {
                break;
            }
        }
        String units2Len = editor.getDocument().getCharsSequence().subSequence(tailOffset - 2, tailOffset).toString();
        String units1Len = editor.getDocument().getCharsSequence().subSequence(tailOffset - 1, tailOffset).toString();
        List<String> unitsList = new ArrayList<>(Arrays.asList("px", "ms", "s", "%"));
        return unitsList.contains(units2Len) || unitsList.contains(units1Len);
    }

    private boolean isFilterLookupItem(String label, String lookupString, char triggerChar, CompletionItemKind kind) {
        // A css filter trigger, here only '@', removes items whose text lacks it when it is the
        // character before the caret.
        if (completionFilterTriggers != null && !completionFilterTriggers.isEmpty()) {
            for (String str : completionFilterTriggers) {
                if (!lookupString.contains(str) && String.valueOf(triggerChar).equals(str)) {
                    return true;
                }
            }
        }

        // A digit before the caret removes Color items and items whose label lacks that digit,
        // e.g. with '1' the label '10px' stays and 'auto' goes.
        if ((kind == CompletionItemKind.Color || isContainsTriggerChar(label, triggerChar))
                && Character.isDigit(triggerChar)) {
            return true;
        } else {
            // During import path completion only Folder and File items survive; otherwise the item
            // is kept.
            return isImportPathCompletion && kind != CompletionItemKind.Folder && kind != CompletionItemKind.File;
        }
    }

    private boolean isContainsTriggerChar(String label, char triggerChar) {
        // True when the label does not contain the character; a null label gives false and keeps
        // the item.
        return label != null && !label.contains(String.valueOf(triggerChar));
    }

    private List<String> getFilterTrigger() {
        List<String> filterTrigger = new ArrayList<>();
        filterTrigger.add("@");
        return filterTrigger;
    }

    private String filterSemicolon(String lookupString, CompletionItemKind kind) {
        // Applies only to Property items in css or hml files; all other items keep their text.
        if (CompletionItemKind.Property == kind && ("css".equals(getExtension()) || "hml".equals(getExtension()))) {
            String semicolon = ";";
            String colon = ":";
            int tailOffset = ApplicationUtils.computableReadAction(() -> editor.getCaretModel().getOffset());
            int lineEndIndex =
                    ApplicationUtils.computableReadAction(
                            () -> editor.getCaretModel().getVisualLineEnd());
            CharSequence documentCharSequence = editor.getDocument().getCharsSequence();
            String lineString = documentCharSequence.subSequence(tailOffset, lineEndIndex).toString();
            int colonIndex = lineString.indexOf(colon);

            // if ":" doesn't exists
            if (colonIndex == -1) {
                return lookupString;
            }
            String blankStr = documentCharSequence.subSequence(tailOffset, tailOffset + colonIndex).toString();
            // Example: with '  : red' right of the caret, a lookup 'color;' becomes 'color'.
            if (StringUtils.isBlank(blankStr)) {
                // if ":" exists and part of string before ":" is white spaces,simple like "  :"
                // return lookup string no ";"
                return lookupString.replace(semicolon, "");
            } else {
                // if ":" exists but part of string before ":" not white spaces,simple like "display :"
                // return lookup string unchanged
                return lookupString;
            }
        } else {
            return lookupString;
        }
    }

    public List<PsiElement> findReferences(@NotNull PsiElement target, boolean isGetOriElement) {
        // A null editor returns an empty list without sending a request.
        if (editor == null) {
            return Collections.emptyList();
        }
        // The request position is the target's text offset in this editor's document, and
        // isGetOriElement becomes includeDeclaration.
        ReferenceParams params = getReferenceParams(target.getTextOffset(), isGetOriElement);
        CompletableFuture<List<? extends Location>> request = super.getRequestManager().references(params);
        if (request != null) {
            try {
                List<? extends Location> res = request.get(Timeout.getTimeout(Timeouts.REFERENCES), TimeUnit.MILLISECONDS);
                // A response is reported to the wrapper as a success and a timeout as a failure,
                // while any other listed error is reported as a crash.
                wrapper.notifySuccess(Timeouts.REFERENCES);
                return getReferences(target, res);
            } catch (TimeoutException e) {
                LOG.warn("Find references timeout");
                wrapper.notifyFailure(Timeouts.REFERENCES);
            } catch (InterruptedException | JsonRpcException | ExecutionException e) {
                LOG.warn("Find references error");
                wrapper.crashed(e);
            }
        }
        return Collections.emptyList();
    }

    /**
     * @param target PsiElement
     * @param res result List<? extends Location>
     * @return List of PsiElement
     */
    private List<PsiElement> getReferences(@NotNull PsiElement target, List<? extends Location> res) {
        // A null or empty response gives an empty list.
        if (res == null || res.size() <= 0) {
            return Collections.emptyList();
        }
        List<PsiElement> elements = new ArrayList<>();
        Project project = super.getProject();
        res.forEach((location -> {
            String uri = FileUtils.sanitizeURI(location.getUri());
            VirtualFile file = FileUtils.virtualFileFromURI(uri);
            // target is in current file
            if (!target.getContainingFile().getVirtualFile().equals(file)) {
                return;
            }
            // An open, undisposed editor for the URI is needed to turn LSP positions into offsets.
            Editor curEditor = FileUtils.editorFromUri(uri, project);
            if (curEditor == null || curEditor.isDisposed()) {
                LOG.warn("curEditor is empty in ACE LSP references.");
                return;
            }
            Position start = location.getRange().getStart();
            Position end = location.getRange().getEnd();
            int logicalStart = DocumentUtils.lspPosToOffset(curEditor, start);
            int logicalEnd = DocumentUtils.lspPosToOffset(curEditor, end);
            // Each location becomes an LSPPsiElement named by the covered text, with its start and
            // end offsets in that editor's PSI file.
            String name = curEditor.getDocument().getText(new TextRange(logicalStart, logicalEnd));
            elements.add(
                    new LSPPsiElement(name, project, logicalStart, logicalEnd,
                            PsiDocumentManager.getInstance(project).getPsiFile(curEditor.getDocument())));
        }));
        return elements;
    }

    /**
     * @param offSet current offset
     * @param isGetOriElement whether to include the declaration
     * @return ReferenceParams
     */
    private ReferenceParams getReferenceParams(int offSet, boolean isGetOriElement) {
        // The offset is converted with this manager's editor, so it must belong to this document.
        Position lspPos = DocumentUtils.offsetToLSPPos(editor, offSet);
        ReferenceParams params = new ReferenceParams();
        params.setContext(new ReferenceContext(isGetOriElement));
        params.setPosition(lspPos);
        params.setTextDocument(super.getIdentifier());
        return params;
    }

    /**
     * @param position request position
     * @param element PsiElement
     * @return targetElement list
     */
    public List<? extends Location> requestDefinitions(Position position, @NotNull PsiElement element) {
        // The elapsed time covers both the request and the wait; only durations above the
        // configured threshold are logged.
        long startTime = System.currentTimeMillis();
        DefinitionParams params = new DefinitionParams(getIdentifier(), position);
        CompletableFuture<Either<List<? extends Location>, List<? extends LocationLink>>> request =
                getRequestManager().definition(params);
        if (request == null) {
            return Collections.emptyList();
        }
        try {
            Either<List<? extends Location>, List<? extends LocationLink>> definition =
                    request.get(Timeout.getTimeout(Timeouts.DEFINITION), TimeUnit.MILLISECONDS);
            wrapper.notifySuccess(Timeouts.DEFINITION);
            // DotUtils.dot receives the outcome: 'true' on a response, and 'false' with the reason
            // on a timeout or an error.
            DotUtils.dot(element, "ArkUiGoToDeclaration", "true", "");
            long duration = System.currentTimeMillis() - startTime;
            if (duration > LogThreshold.REQUEST_DEFINITION.getThreshold()) {
                LOG.info(String.format(Locale.ROOT, "Request definition took %d ms", duration));
            }
            // Get Definitions
            if (definition != null && definition.isLeft() && !definition.getLeft().isEmpty()) {
                // Only plain Location lists are returned; LocationLink results, null responses and
                // empty lists yield an empty list.
                return definition.getLeft();
            }
        } catch (TimeoutException e) {
            LOG.warn("Request definitions timeout");
            wrapper.notifyFailure(Timeouts.DEFINITION);
            DotUtils.dot(element, "ArkUiGoToDeclaration", "false", "Request definitions timeout");
        } catch (InterruptedException | JsonRpcException | ExecutionException e) {
            LOG.warn("Request definitions error");
            wrapper.crashed(e);
            DotUtils.dot(element, "ArkUiGoToDeclaration", "false", "Request definitions error");
        }
        return Collections.emptyList();
    }

    public void mouseClicked(EditorMouseEvent mouseEvent) {
        // Only logs a mismatch; no click handling runs here.
        if (mouseEvent.getEditor() != this.editor) {
            LOG.error("Wrong editor for EditorEventManager");
        }
    }

    public void setLspAnnotator(CustomAnnotator lspAnnotator) {
        this.lspAnnotator = lspAnnotator;
    }

    public CustomAnnotator getLspAnnotator() {
        return lspAnnotator;
    }

    public void characterTyped(char chr) {
        String cString = Character.toString(chr);
        // Forwards a typed character to on-type formatting when it is one of the server's trigger
        // characters.
        if (this.onTypeFormattingTriggers().contains(cString)) {
            this.onTypeFormatting(cString);
        }
    }

    /**
     * Public form of the bracket-caret step: the same first-bracket test, but the caret always
     * moves one step back and no parameter-info popup opens.
     */
    public void handleMethodCursor(LookupElement lookupElement) {
        LookupElementPresentation presentation = LookupElementPresentation.renderElement(lookupElement);
        String itemText = presentation.getItemText();
        itemText = itemText == null ? "" : itemText;
        Pattern pattern = Pattern.compile("(\\([^\\)]*\\))");
        Matcher matcher = pattern.matcher(itemText);
        String matchStr = "";
        if (matcher.find()) {
            matchStr = matcher.group(1);
        }
        if (matchStr.length() > 2) {
            EditorModificationUtil.moveCaretRelatively(editor, -1);
        }
    }

    @Override
    public Runnable getEditsRunnable(int version, List<? extends TextEdit> edits, String name, boolean setCaret) {
        // For import command names setCaret is passed as false, so applying the import edits
        // leaves the caret where it is.
        if (LanguageServerUtil.IMPORT_COMMAND_NAME_SET.contains(name)) {
            return super.getEditsRunnable(version, edits, name, false);
        }
        return super.getEditsRunnable(version, edits, name, setCaret);
    }
}
