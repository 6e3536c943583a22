/*
 * Routes the custom C++ requests and the type hierarchy requests to a wrapper's language server.
 * Each method first calls the inherited checkStatus and returns null when that fails, so callers
 * must handle a null future. The four custom requests go through the server cast to
 * ExtendedLanguageServer. If that server does not provide a request, the
 * UnsupportedOperationException from the interface default is traced as a crash, logged and
 * reported to the wrapper, and null is returned. Type hierarchy requests use the plain server's
 * text document service.
 */
package com.huawei.histudio.cpp.extended;

import com.huawei.histudio.cpp.extended.params.CrossLanguageJumpParams;
import com.huawei.histudio.cpp.extended.params.ImportsHierarchyIncludedParams;
import com.huawei.histudio.cpp.extended.params.InsertHeaderParams;
import com.huawei.histudio.cpp.trace.TraceUtils;
import com.intellij.openapi.diagnostic.Logger;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.DefinitionParams;
import org.eclipse.lsp4j.DocumentLink;
import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.ResolveTypeHierarchyItemParams;
import org.eclipse.lsp4j.ServerCapabilities;
import org.eclipse.lsp4j.TextEdit;
import org.eclipse.lsp4j.TypeHierarchyItem;
import org.eclipse.lsp4j.TypeHierarchyParams;
import org.eclipse.lsp4j.services.LanguageClient;
import org.eclipse.lsp4j.services.LanguageServer;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.DefaultRequestManager;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;

public class ExtendedRequestManager extends DefaultRequestManager {

    /**
     * Entries are logged under the DefaultRequestManager category, not under this class.
     */
    private static final Logger LOG = Logger.getInstance(DefaultRequestManager.class);

    /**
     * Set only when the given server implements ExtendedLanguageServer; otherwise it stays null.
     */
    private ExtendedLanguageServer server;

    /**
     * Kept uncast so that the standard type hierarchy calls work for any server.
     */
    private final LanguageServer baseServer;

    public ExtendedRequestManager(LanguageServerWrapper wrapper, LanguageServer server, LanguageClient client,
                                  ServerCapabilities serverCapabilities) {
        super(wrapper, server, client, serverCapabilities);
        this.baseServer = server;
        if (server instanceof ExtendedLanguageServer) {
            this.server = (ExtendedLanguageServer) server;
        }
    }

    // 套件文档视图-引入包含的文件
    @Nullable
    public CompletableFuture<List<DocumentLink>> importsHierarchyIncludedFiles(ImportsHierarchyIncludedParams params) {
        if (checkStatus()) {
            try {
                return server.importsHierarchyIncludedFiles(params);
            } catch (UnsupportedOperationException e) {
                TraceUtils.trace("importHierarchyTreeStructure", "crash");
                LOG.warn(e);
                // Reporting the crash lets the wrapper react to the server failing this request;
                // null is still returned below.
                getWrapper().crashed(e);
            }
        }
        return null;
    }

    // 快速定义
    @Nullable
    public CompletableFuture<List<? extends Location>> requestQuickDefinition(DefinitionParams params) {
        if (checkStatus()) {
            try {
                return server.requestQuickDefinition(params);
            } catch (UnsupportedOperationException e) {
                TraceUtils.trace("quickDefinition", "crash");
                LOG.warn(e);
                getWrapper().crashed(e);
            }
        }
        return null;
    }

    // 交叉跳转
    @Nullable
    public CompletableFuture<List<? extends Location>> crossJumpDefinition(CrossLanguageJumpParams params) {
        if (checkStatus()) {
            try {
                // Unlike the other custom requests, this one also records a trace on every attempt
                // before the call, not only on failure.
                TraceUtils.trace("crossJumpDefinition");
                return server.crossJumpDefinition(params);
            } catch (UnsupportedOperationException e) {
                TraceUtils.trace("crossJumpDefinition", "crash");
                LOG.warn(e);
                getWrapper().crashed(e);
            }
        }
        return null;
    }

    // 插入头文件
    @Nullable
    public CompletableFuture<List<? extends TextEdit>> insertHeader(InsertHeaderParams params) {
        if (checkStatus()) {
            try {
                return server.insertHeader(params);
            } catch (UnsupportedOperationException e) {
                TraceUtils.trace("insertHeader", "crash");
                LOG.warn(e);
                getWrapper().crashed(e);
            }
        }
        return null;
    }

    // 类型层次结构
    @Nullable
    public CompletableFuture<TypeHierarchyItem> typeHierarchy(TypeHierarchyParams params) {
        // Exceptions thrown by the text document service are not caught here, unlike in the custom
        // requests.
        return checkStatus() ? baseServer.getTextDocumentService().typeHierarchy(params) : null;
    }

    // 类型层次结构-解析
    @Nullable
    public CompletableFuture<TypeHierarchyItem> resolveTypeHierarchy(ResolveTypeHierarchyItemParams params) {
        return checkStatus() ? baseServer.getTextDocumentService().resolveTypeHierarchy(params) : null;
    }
}
