/*
 * Supplies completion suggestions for expressions typed while debugging JavaScript by forwarding
 * them to a language server. The debugger editor provider stores the source editor and the source
 * offset on the shared singleton through the setters. getCompletionResult later reads them and
 * picks the first running, active server for that editor's project whose request manager is an
 * AceRequestManager. It then sends a debug completion request carrying both the source position
 * and the typed text, waits for the completion timeout, and turns the reply into lookup elements
 * through the stored editor's event manager.
 */
package com.huawei.ace.lsp;

import com.huawei.ace.lsp.extensions.TextDocumentPositionDebugParams;
import com.huawei.ace.lsp.extensions.client.AceRequestManager;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang.StringUtils;
import org.eclipse.lsp4j.CompletionItem;
import org.eclipse.lsp4j.CompletionList;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.eclipse.lsp4j.jsonrpc.JsonRpcException;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.requests.Timeout;
import org.wso2.lsp4intellij.requests.Timeouts;
import org.wso2.lsp4intellij.utils.DocumentUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * 断点调试，代码补齐功能连接LSP
 *
 */
public class JavaScriptDebugCompletionAdapter {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(JavaScriptDebugCompletionAdapter.class));
    /**
     * Lazily created shared instance; getInstance is synchronized so concurrent first calls still
     * create only one.
     */
    private static JavaScriptDebugCompletionAdapter instance;
    @NonNls
    private static final int MINUS_ONE = -1;

    /**
     * Editor showing the source file under debug, whose project and URI choose the server and
     * document for the request; it stays null until setMyEditor is called.
     */
    private Editor myEditor;

    /**
     * Character offset in myEditor's document of the debugged source position; it starts at 0 when
     * never set.
     */
    private int myOffset;

    public static synchronized JavaScriptDebugCompletionAdapter getInstance() {
        if (instance == null) {
            instance = new JavaScriptDebugCompletionAdapter();
        }
        return instance;
    }

    /**
     * 获取代码补齐信息
     *
     * @param parameters 代码补齐参数
     * @return LookupElement 代码补齐结果
     */
    public Iterable<? extends LookupElement> getCompletionResult(@NotNull CompletionParameters parameters) {
        List<LookupElement> lookupItems = new ArrayList<>();
        // Without a stored source editor there is no project or URI to target, so an empty list is
        // returned.
        if (myEditor == null) {
            return lookupItems;
        }
        Project project = myEditor.getProject();
        Set<LanguageServerWrapper> allServerWrappers =
                IntellijLanguageClient.getAllServerWrappers(FileUtils.projectToUri(project));
        // Keeps only servers bound to this same project that are running and active, and takes the
        // first whose request manager supports the debug completion call; the set's iteration
        // order decides which one when several qualify.
        Optional<RequestManager> manager = allServerWrappers
                .stream()
                .filter(Objects::nonNull)
                .filter(wrapper -> isLanguageServerUsable(wrapper, project))
                .map(LanguageServerWrapper::getRequestManager)
                .filter(requestManager -> requestManager instanceof AceRequestManager).findFirst();
        if (manager.isPresent()
                && manager.get() instanceof AceRequestManager) {
            AceRequestManager aceRequestManager = (AceRequestManager) manager.get();

            // The typed text comes from the completion editor in the parameters, not from
            // myEditor, and is null when that editor or its document is absent.
            String inputStr = Optional.ofNullable(parameters.getEditor())
                    .map(Editor::getDocument)
                    .map(Document::getCharsSequence)
                    .map(CharSequence::toString)
                    .orElse(null);
            // Offset within the typed text, sent next to the source position so the server knows
            // both the breakpoint location and where in the expression completion was asked.
            int inputOffset = parameters.getOffset();
            TextDocumentPositionDebugParams textDocumentPositionParams =
                    createDebugParams(inputStr, inputOffset);
            // A null params object, meaning the source editor has no URI, sends no request and
            // returns the empty list.
            CompletableFuture<Either<List<CompletionItem>, CompletionList>> future =
                    textDocumentPositionParams == null
                            ? null
                            : aceRequestManager.onCompletionWithDebug(textDocumentPositionParams);
            if (future == null) {
                return lookupItems;
            }
            try {
                // Blocks the calling thread for at most the completion timeout, in milliseconds,
                // taken from the plugin's timeout settings.
                Either<List<CompletionItem>, CompletionList> rsp = future.get(
                        Timeout.getTimeout(Timeouts.COMPLETION), TimeUnit.MILLISECONDS);
                if (rsp == null) {
                    return lookupItems;
                }
                addLookupElements(lookupItems, rsp);
            } catch (TimeoutException | InterruptedException | JsonRpcException | ExecutionException exception) {
                // On interruption the pending request is cancelled and the thread's interrupt flag
                // restored so callers can still see it; every listed failure ends with a warning
                // and an empty list.
                if (exception instanceof InterruptedException) {
                    future.cancel(true);
                    Thread.currentThread().interrupt();
                }
                LOG.warn("Get completion with debug error");
            }
            return lookupItems;
        }
        // No qualifying server was found.
        return new ArrayList<>();
    }

    /**
     * Builds the request from the stored editor's URI and offset plus the typed text; returns null
     * when the editor is missing or its URI is empty.
     */
    private TextDocumentPositionDebugParams createDebugParams(@NotNull String inputStr, int inputOffset) {
        String uri = myEditor != null ? FileUtils.editorToURIString(myEditor) : null;
        if (StringUtils.isEmpty(uri)) {
            return null;
        }
        TextDocumentPositionDebugParams textDocumentPositionParams = new TextDocumentPositionDebugParams();
        if (myOffset != MINUS_ONE) {
            // Converts the character offset into an LSP line and character within myEditor's
            // document, so the server sees the position in the debugged source rather than in the
            // expression text.
            Position serverPos = DocumentUtils.offsetToLSPPos(myEditor, myOffset);
            TextDocumentIdentifier identifier = new TextDocumentIdentifier(uri);
            textDocumentPositionParams.setPosition(serverPos);
            textDocumentPositionParams.setTextDocument(identifier);
            textDocumentPositionParams.setInputStr(inputStr);
            textDocumentPositionParams.setInputOffset(inputOffset);
        }
        return textDocumentPositionParams;
    }

    /**
     * Accepts either form of server reply, a bare item list or a CompletionList, preferring the
     * list when present, and skips items for which the source editor's event manager creates no
     * element.
     */
    private void addLookupElements(@NotNull List<LookupElement> lookupItems,
                                   @NotNull Either<List<CompletionItem>, CompletionList> rsp) {
        EditorEventManager eventManager = EditorEventManagerBase.forEditor(myEditor);
        if (rsp.getLeft() != null) {
            for (CompletionItem item : rsp.getLeft()) {
                LookupElement lookupElement = eventManager.createLookupItem(item);
                if (lookupElement != null) {
                    lookupItems.add(lookupElement);
                }
            }
        } else if (rsp.getRight() != null) {
            for (CompletionItem item : rsp.getRight().getItems()) {
                LookupElement lookupElement = eventManager.createLookupItem(item);
                if (lookupElement != null) {
                    lookupItems.add(lookupElement);
                }
            }
        }
    }

    /**
     * A server counts only if it belongs to the given project and is both running and active.
     */
    private boolean isLanguageServerUsable(@NotNull LanguageServerWrapper wrapper, @NotNull Project project) {
        return project.equals(wrapper.getProject())
                && wrapper.isRunning()
                && wrapper.isActive();
    }

    /**
     * Called when a debugger expression document is created; later completion requests use this
     * editor.
     */
    public synchronized void setMyEditor(Editor myEditor) {
        this.myEditor = myEditor;
    }

    /**
     * Updated only when the expression has a source position, so otherwise the previous offset is
     * kept.
     */
    public synchronized void setMyOffset(int myOffset) {
        this.myOffset = myOffset;
    }
}
