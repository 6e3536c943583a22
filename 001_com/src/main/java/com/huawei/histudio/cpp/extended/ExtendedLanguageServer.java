/*
 * Declares four server-specific JSON-RPC requests on top of the standard LSP server interface:
 * included-file hierarchy, quick definition, cross-language jump and header insertion. Each
 * default body throws UnsupportedOperationException, so a call works only when the server object
 * supplies that request itself.
 */
package com.huawei.histudio.cpp.extended;

import com.huawei.histudio.cpp.extended.params.CrossLanguageJumpParams;
import com.huawei.histudio.cpp.extended.params.ImportsHierarchyIncludedParams;
import com.huawei.histudio.cpp.extended.params.InsertHeaderParams;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.DefinitionParams;
import org.eclipse.lsp4j.DocumentLink;
import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.TextEdit;
import org.eclipse.lsp4j.jsonrpc.services.JsonRequest;
import org.eclipse.lsp4j.services.LanguageServer;

public interface ExtendedLanguageServer extends LanguageServer {

    /**
     * useSegment = false sends the value as the full method name, with no segment prefix added.
     */
    @JsonRequest(value = "textDocument/fileHierarchy", useSegment = false)
    default CompletableFuture<List<DocumentLink>> importsHierarchyIncludedFiles(ImportsHierarchyIncludedParams params) {
        // ExtendedRequestManager catches this exception, traces it as a crash and marks the
        // wrapper crashed.
        throw new UnsupportedOperationException();
    }

    /**
     * 快速定义
     *
     * @param params 入参
     * @return 返回结果
     */
    @JsonRequest(value = "textDocument/quickDefinition", useSegment = false)
    default CompletableFuture<List<? extends Location>> requestQuickDefinition(DefinitionParams params) {
        throw new UnsupportedOperationException();
    }

    /**
     * 交叉跳转
     *
     * @param params 入参
     * @return 返回结果
     */
    @JsonRequest(value = "textDocument/crossJumpDefinition", useSegment = false)
    default CompletableFuture<List<? extends Location>> crossJumpDefinition(CrossLanguageJumpParams params) {
        throw new UnsupportedOperationException();
    }

    /**
     * 插入头文件
     *
     * @param params 入参
     * @return 返回结果
     */
    @JsonRequest(value = "textDocument/insertHeader", useSegment = false)
    default CompletableFuture<List<? extends TextEdit>> insertHeader(InsertHeaderParams params) {
        throw new UnsupportedOperationException();
    }

}
