/*
 * Adds six custom server-to-client notifications, all under the aceProject/ prefix, to the
 * standard LSP client interface. lsp4j's JSON-RPC layer routes each incoming notification name to
 * the matching method and passes its decoded params.
 */
package com.huawei.ace.lsp.extensions.client;

import com.google.gson.internal.LinkedTreeMap;

import org.eclipse.lsp4j.jsonrpc.services.JsonNotification;
import org.eclipse.lsp4j.services.LanguageClient;

public interface LspLanguageClient extends LanguageClient {
    @JsonNotification("aceProject/onFindUsages")
    void onFindUsages(LinkedTreeMap<String, Object> params);

    @JsonNotification("aceProject/onImplementation")
    void onImplementation(LinkedTreeMap<String, Object> params);

    @JsonNotification("aceProject/onModuleInitFinish")
    void onModuleInitFinish(Object params);

    @JsonNotification("aceProject/onModuleUpdateFinish")
    void onModuleUpdateFinish(Object params);

    @JsonNotification("aceProject/onForceOpenFile")
    void onForceOpenFile(LinkedTreeMap<String, Object> params);

    /**
     * Rename params arrive typed as ArkWorkspaceEdit, while find-usages, implementation and
     * force-open arrive as raw Gson maps.
     */
    @JsonNotification("aceProject/onRename")
    void onRename(ArkWorkspaceEdit params);
}
