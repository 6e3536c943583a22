/*
 * Plugs the C/C++ extensions into lsp4intellij. Each factory method hands the library an extended
 * request manager, editor event manager, server interface, client, icon provider or label provider
 * in place of its default. The request and editor managers come back through an unchecked cast to
 * whatever subtype the caller expects, so that type must be a supertype of the extended class. The
 * nested label provider builds the location text shown beside a workspace symbol.
 */
package com.huawei.histudio.cpp.implement;

import com.huawei.histudio.cpp.extended.ExtendedCppIconProvider;
import com.huawei.histudio.cpp.extended.ExtendedEditorEventManager;
import com.huawei.histudio.cpp.extended.ExtendedLanguageServer;
import com.huawei.histudio.cpp.extended.ExtendedRequestManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.eclipse.lsp4j.ServerCapabilities;
import org.eclipse.lsp4j.SymbolInformation;
import org.eclipse.lsp4j.services.LanguageClient;
import org.eclipse.lsp4j.services.LanguageServer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.client.ClientContext;
import org.wso2.lsp4intellij.client.languageserver.ServerOptions;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.DefaultRequestManager;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.contributors.label.LSPDefaultLabelProvider;
import org.wso2.lsp4intellij.contributors.label.LSPLabelProvider;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.extensions.LSPExtensionManager;
import org.wso2.lsp4intellij.listeners.EditorMouseListenerImpl;
import org.wso2.lsp4intellij.listeners.EditorMouseMotionListenerImpl;
import org.wso2.lsp4intellij.listeners.LSPCaretListenerImpl;
import org.wso2.lsp4intellij.utils.FileUtils;

public class ExtendLspExtensionManagerImpl implements LSPExtensionManager {
    /**
     * The cast is not checked at run time because of erasure, so a caller that binds T to some
     * other DefaultRequestManager subclass gets a ClassCastException at its own assignment, not
     * here.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends DefaultRequestManager> T getExtendedRequestManagerFor(LanguageServerWrapper languageServerWrapper,
        LanguageServer languageServer, LanguageClient languageClient, ServerCapabilities serverCapabilities) {
        return (T) new ExtendedRequestManager(languageServerWrapper, languageServer, languageClient, serverCapabilities);
    }

    /**
     * Same unchecked cast as above, with the same need for the caller's expected type to accept an
     * ExtendedEditorEventManager.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends EditorEventManager> T getExtendedEditorEventManagerFor(Editor editor,
        DocumentListener documentListener, EditorMouseListenerImpl editorMouseListener,
        EditorMouseMotionListenerImpl editorMouseMotionListener, LSPCaretListenerImpl lspCaretListener,
        RequestManager requestManager, ServerOptions serverOptions, LanguageServerWrapper wrapper) {
        return (T) new ExtendedEditorEventManager(editor, documentListener, editorMouseListener,
            editorMouseMotionListener, lspCaretListener, requestManager, serverOptions, wrapper);
    }

    @Override
    public Class<? extends LanguageServer> getExtendedServerInterface() {
        // The library builds the remote server proxy from this interface instead of the plain
        // LanguageServer one.
        return ExtendedLanguageServer.class;
    }

    @Override
    public LanguageClient getExtendedClientFor(ClientContext clientContext) {
        // Each call makes a new client bound to the given context, so that connection receives the
        // custom notifications handled in ExtendLanguageClient.
        return new ExtendLanguageClient(clientContext);
    }

    @Override
    public ExtendedCppIconProvider getIconProvider() {
        return new ExtendedCppIconProvider();
    }

    @Override
    public LSPLabelProvider getLabelProvider() {
        return new SymbolLabelProvider();
    }
    
    /**
     * Replaces the default symbol location text with a bracketed container and file name.
     */
    private static class SymbolLabelProvider extends LSPDefaultLabelProvider {
        @Override
        public @Nullable String symbolLocationFor(@NotNull SymbolInformation symbolInformation, @NotNull Project project) {
            return buildContainer(symbolInformation);
        }

        @Nullable
        private String buildContainer(@NotNull SymbolInformation symbolInformation) {
            // Worked cases: container "ns::Foo" with file a.cpp gives "(ns::Foo: a.cpp)", the same
            // container with no resolvable file gives "(ns::Foo)", no container with a.cpp gives
            // "(a.cpp)", and neither gives "".
            final String leftBracket = "(";
            final String rightBracket = ")";
            String container = symbolInformation.getContainerName();
            String uri = symbolInformation.getLocation().getUri();
            // The branches below leave the file name out whenever this lookup yields null.
            VirtualFile file = FileUtils.uriToVfs(uri);
            if (container != null && !container.isEmpty()) {
                if (file != null) {
                    return leftBracket + container + ": " + file.getName() + rightBracket;
                } else {
                    return leftBracket + container + rightBracket;
                }
            } else {
                if (file != null) {
                    return leftBracket + file.getName() + rightBracket;
                }
            }

            // Reached only when the container is null or empty and the file could not be found; it
            // returns an empty string, never null.
            return "";
        }
    }
}
