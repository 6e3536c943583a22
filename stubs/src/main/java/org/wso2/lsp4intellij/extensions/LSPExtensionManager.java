/*
 * Replacement for the LSP client library's extension manager (no registry serves the library): what a plug-in
 * gives a language server of its own: its request manager, editor event manager, server interface and client,
 * the icons and labels of its items, and the files whose content it takes.
 */
package org.wso2.lsp4intellij.extensions;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.psi.PsiFile;

import org.eclipse.lsp4j.ServerCapabilities;
import org.eclipse.lsp4j.services.LanguageClient;
import org.eclipse.lsp4j.services.LanguageServer;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.client.ClientContext;
import org.wso2.lsp4intellij.client.languageserver.ServerOptions;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.DefaultRequestManager;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.contributors.icon.LSPDefaultIconProvider;
import org.wso2.lsp4intellij.contributors.icon.LSPIconProvider;
import org.wso2.lsp4intellij.contributors.label.LSPDefaultLabelProvider;
import org.wso2.lsp4intellij.contributors.label.LSPLabelProvider;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.listeners.EditorMouseListenerImpl;
import org.wso2.lsp4intellij.listeners.EditorMouseMotionListenerImpl;
import org.wso2.lsp4intellij.listeners.LSPCaretListenerImpl;

public interface LSPExtensionManager {
    <T extends DefaultRequestManager> T getExtendedRequestManagerFor(LanguageServerWrapper wrapper,
        LanguageServer server, LanguageClient client, ServerCapabilities serverCapabilities);

    <T extends EditorEventManager> T getExtendedEditorEventManagerFor(Editor editor, DocumentListener listener,
        EditorMouseListenerImpl mouseListener, EditorMouseMotionListenerImpl mouseMotionListener,
        LSPCaretListenerImpl caretListener, RequestManager requestManager, ServerOptions serverOptions,
        LanguageServerWrapper wrapper);

    Class<? extends LanguageServer> getExtendedServerInterface();

    LanguageClient getExtendedClientFor(ClientContext context);

    default LSPIconProvider getIconProvider() {
        return new LSPDefaultIconProvider();
    }

    default LSPLabelProvider getLabelProvider() {
        return new LSPDefaultLabelProvider();
    }

    default boolean isFileContentSupported(@NotNull PsiFile file) {
        return true;
    }
}
