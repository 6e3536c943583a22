/*
 * Asks the language server for document highlights at a PSI element's position and turns each
 * returned range into an LspLocation tied to that element's file URI. getHighLightLocations drives
 * the flow: onDocumentHighlight finds the element's editor and its event manager, gets request
 * parameters from getDocumentHighlightParams under a read action, then blocks the calling thread
 * for the reply. Each failure along the way returns an empty list rather than null or an
 * exception, and some of them are also logged or reported through DotUtils.dot.
 */
package com.huawei.ace.usage;

import com.huawei.ace.lsp.extensions.client.AceEditorEventManager;
import com.huawei.ace.lsp.extensions.client.LspLocation;
import com.huawei.ace.refactor.LSPRefactorUtil;
import com.huawei.ace.utils.DotUtils;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

import org.eclipse.lsp4j.DocumentHighlight;
import org.eclipse.lsp4j.DocumentHighlightParams;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.eclipse.lsp4j.jsonrpc.JsonRpcException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.utils.ApplicationUtils;
import org.wso2.lsp4intellij.utils.DocumentUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * 高亮位置查询工具类
 */
public class ArkFindUsagesUtil {

    private static final Logger LOGGER = LogThreshold.getLogger(ArkFindUsagesUtil.class);
    /**
     * Upper bound on the wait for the highlight reply, in milliseconds as passed to request.get; a
     * slower reply is handled as a timeout.
     */
    private static final int HIGHLIGHT = 1000;

    /**
     * Returns one LspLocation per highlight range, all with the same file URI and false as the
     * third argument; the highlight kind is not carried over.
     */
    @NotNull
    public static List<? extends LspLocation> getHighLightLocations(
            @NotNull PsiElement originElement) {
        // The server request runs before the file path is checked, so a missing path still costs a
        // full request and wait.
        List<? extends DocumentHighlight> highlightList = onDocumentHighlight(originElement);
        // A null containing file, virtual file or path each collapse to null here.
        String filePath = Optional.ofNullable(originElement.getContainingFile())
                .map(PsiFile::getVirtualFile).map(VirtualFile::getPath).orElse(null);
        if (filePath == null) {
            LOGGER.warn("getHighLightLocations failed: filePath is null");
            return Collections.emptyList();
        }
        String uri = LSPRefactorUtil.getUriByFilePath(filePath);
        // Example: two highlights at different ranges give two locations with the same uri, each
        // keeping its own range.
        return highlightList.stream().map(highlight -> new LspLocation(uri, highlight.getRange(), false))
                .collect(Collectors.toList());
    }

    @NotNull
    private static List<? extends DocumentHighlight> onDocumentHighlight(
            @NotNull PsiElement originElement) {
        Editor editor = LSPRefactorUtil.getEditor(originElement);
        // A missing or disposed editor ends the lookup silently, without a log line.
        if (editor == null || editor.isDisposed()) {
            return Collections.emptyList();
        }
        EditorEventManager manager = EditorEventManagerBase.forEditor(editor);
        // Only AceEditorEventManager instances are queried; any other manager, or none at all,
        // gives an empty result.
        if (!(manager instanceof AceEditorEventManager)) {
            return Collections.emptyList();
        }
        DocumentHighlightParams highlightParams = getDocumentHighlightParams(originElement);
        if (highlightParams == null) {
            LOGGER.warn("onDocumentHighlight failed: highlightParams is null");
            return Collections.emptyList();
        }
        CompletableFuture<List<? extends DocumentHighlight>> request = manager
                .getRequestManager().documentHighlight(highlightParams);
        if (request == null) {
            LOGGER.warn("onDocumentHighlight failed: request is null");
            return Collections.emptyList();
        }
        List<? extends DocumentHighlight> documentHighlights;
        try {
            // Blocks for at most HIGHLIGHT milliseconds; a null reply is treated like having no
            // highlights.
            documentHighlights = request.get(HIGHLIGHT, TimeUnit.MILLISECONDS);
            if (documentHighlights == null) {
                LOGGER.warn("onDocumentHighlight failed: documentHighlights is null");
                return Collections.emptyList();
            }
        } catch (TimeoutException e1) {
            LOGGER.warn("onDocumentHighlight failed: Find references timeout");
            // A timeout is reported through DotUtils.dot under the "ArkUiSelectionHighlight" tag
            // with "false", in addition to the log line.
            DotUtils.dot(originElement, "ArkUiSelectionHighlight", "false",
                    "onDocumentHighlight failed: Find references timeout.");
            return Collections.emptyList();
        } catch (InterruptedException | JsonRpcException | ExecutionException e2) {
            LOGGER.warn("onDocumentHighlight failed: Find references error");
            DotUtils.dot(originElement, "ArkUiSelectionHighlight", "false",
                    "onDocumentHighlight failed: Find references error.");
            return Collections.emptyList();
        }
        return documentHighlights;
    }

    @Nullable
    private static DocumentHighlightParams getDocumentHighlightParams(
            @NotNull PsiElement psiElement) {
        // PSI and document access run inside a read action; the result is null when the element
        // has no containing file or document.
        return ApplicationUtils.computableReadAction(() -> {
            PsiFile psiFile = psiElement.getContainingFile();
            if (psiFile == null) {
                LOGGER.warn("getDocumentHighlightParams failed: psiFile is null");
                return null;
            }
            Document document = PsiDocumentManager.getInstance(psiElement.getProject()).getDocument(psiFile);
            if (document == null) {
                LOGGER.warn("getDocumentHighlightParams failed: document is null");
                return null;
            }
            DocumentHighlightParams params = new DocumentHighlightParams();
            // The element's text offset is converted to an LSP line and character through the
            // document.
            Position position = DocumentUtils.offsetToLSPPos(document, psiElement.getTextOffset());
            params.setPosition(position);
            // The URI sent to the server comes from the document, while getHighLightLocations
            // builds the result URI separately from the virtual file path.
            TextDocumentIdentifier identifier = new TextDocumentIdentifier(
                    FileUtils.documentToUri(document));
            params.setTextDocument(identifier);
            return params;
        });
    }
}
