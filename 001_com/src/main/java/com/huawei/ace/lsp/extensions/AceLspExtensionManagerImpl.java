/*
 * Hands lsp4intellij the Ace request manager, editor event manager, server interface and language
 * client, so server and editor connections are built from these classes. It also narrows which
 * files go to the language server: a JSON file is accepted only when its path lies under
 * src/main/js or src/main/ets, and any other file falls back to the interface's default check.
 */
package com.huawei.ace.lsp.extensions;

import com.huawei.ace.lsp.extensions.client.AceEditorEventManager;
import com.huawei.ace.lsp.extensions.client.AceLanguageClient;
import com.huawei.ace.lsp.extensions.client.AceRequestManager;
import com.huawei.ace.lsp.extensions.server.AceExtendedLangServer;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.util.Optional;
import java.util.regex.Pattern;

import org.eclipse.lsp4j.ServerCapabilities;
import org.eclipse.lsp4j.services.LanguageClient;
import org.eclipse.lsp4j.services.LanguageServer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.client.ClientContext;
import org.wso2.lsp4intellij.client.languageserver.ServerOptions;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.DefaultRequestManager;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.extensions.LSPExtensionManager;
import org.wso2.lsp4intellij.listeners.EditorMouseListenerImpl;
import org.wso2.lsp4intellij.listeners.EditorMouseMotionListenerImpl;
import org.wso2.lsp4intellij.listeners.LSPCaretListenerImpl;

/**
 * 注册及创建获取LSP的server端接口的实例对象
 */
public class AceLspExtensionManagerImpl implements LSPExtensionManager {

    private static final String JSON_EXTENSION = "json";

    /**
     * Matched against the whole canonical path. It needs a directory chain ending in src/main/js/
     * or src/main/ets/, then zero or more subfolders, then a name ending in lower-case .json. For
     * example, /p/entry/src/main/ets/pages/a.json matches and /p/entry/build/a.json does not.
     */
    private static final String JSON_FILE_PATH_REGEX =
        "^(?<path>(?:[^?*|<>\"]+/)+src/main/(js|ets)/)([^/]+/)*(?<filename>(?<name>[^?*|<>:\"]+)\\.(?<ext>json))";

    public AceLspExtensionManagerImpl() {
    }

    /**
     * 获取自定义的客户端请求
     *
     * @param languageServerWrapper 语言服务的包装类
     * @param languageServer        languageServer
     * @param languageClient        languageClient
     * @param serverCapabilities    serverCapabilities
     * @return ClientRequestManager
     */
    @Override
    public <T extends DefaultRequestManager> T getExtendedRequestManagerFor(LanguageServerWrapper languageServerWrapper, LanguageServer languageServer, LanguageClient languageClient, ServerCapabilities serverCapabilities) {
        // Unchecked cast: the caller's T must be a supertype of AceRequestManager, or a
        // ClassCastException arises where the result is used.
        return (T) new AceRequestManager(languageServerWrapper, languageServer, languageClient, serverCapabilities);
    }

    /**
     * 获取定制过的类 EditorEventManager
     *
     * @return EditorEventManager
     */
    @Override
    public <T extends EditorEventManager> T getExtendedEditorEventManagerFor(Editor editor, DocumentListener documentListener, EditorMouseListenerImpl mouseListener, EditorMouseMotionListenerImpl mouseMotionListener, LSPCaretListenerImpl caretListener, RequestManager requestManager, ServerOptions serverOptions, LanguageServerWrapper wrapper) {
        // The listeners, request manager, options and wrapper are passed through unchanged; the
        // same unchecked-cast rule applies to T.
        return  (T) new AceEditorEventManager(editor,
            documentListener,
            mouseListener,
            mouseMotionListener,
            caretListener,
            requestManager,
            serverOptions,
            wrapper);
    }

    /**
     * 实现ArkUI与Node的服务端请求通信接口，用于在客户端调用该方法时，可以正确的返回到IDE对应接口上
     *
     * @return AceExtendedLangServer
     */
    @Override
    public Class<? extends LanguageServer> getExtendedServerInterface() {
        // The server proxy is built from this interface, so extra requests it declares can be sent
        // to the server.
        return AceExtendedLangServer.class;
    }

    /**
     * 实现ArkUI与Node的客户端请求通信接口，用于在服务端(即node工程)调用该方法时，可以正确的返回到IDE对应接口上
     *
     * @return AceLanguageClient
     */
    @Override
    public LanguageClient getExtendedClientFor(ClientContext clientContext) {
        // A new client is created for each context; it receives the messages the server sends to
        // the IDE.
        return new AceLanguageClient(clientContext);
    }

    @Override
    public boolean isFileContentSupported(@NotNull PsiFile file) {
        // Rejected JSON files are refused before the default check runs. Everything else,
        // including PSI files with no virtual file, gets the default answer.
        if (isInvalidJsonPsiFile(file)) {
            return false;
        }
        return LSPExtensionManager.super.isFileContentSupported(file);
    }

    private static boolean isJsonFile(@Nullable VirtualFile file) {
        // The extension is compared ignoring case, so A.JSON counts; a null file or a missing
        // extension gives false.
        return Optional.ofNullable(file)
            .map(VirtualFile::getExtension)
            .filter(JSON_EXTENSION::equalsIgnoreCase)
            .isPresent();
    }

    private static boolean isJsonFileInI18n(@Nullable VirtualFile file) {
        // A null file or a null canonical path gives false.
        return Optional.ofNullable(file)
            .map(VirtualFile::getCanonicalPath)
            .filter(path -> Pattern.matches(JSON_FILE_PATH_REGEX, path))
            .isPresent();
    }

    private static boolean isInvalidJsonPsiFile(@NotNull PsiFile file) {
        return Optional.of(file)
            .map(PsiFile::getVirtualFile)
            .filter(AceLspExtensionManagerImpl::isInvalidJsonVirtualFile)
            .isPresent();
    }

    /**
     * 验证是否是无效的json文件
     *
     * @param file VirtualFile
     * @return 是否无效
     */
    public static boolean isInvalidJsonVirtualFile(@NotNull VirtualFile file) {
        // Public, so it can be applied to a VirtualFile directly. A file is invalid only if it is
        // JSON and its path fails the regex. Because the regex needs lower-case .json while
        // isJsonFile ignores case, a.JSON under src/main/ets is still invalid.
        return isJsonFile(file) && !isJsonFileInI18n(file);
    }
}
