package com.huawei.ace.lsp.extensions.server;

import org.eclipse.lsp4j.jsonrpc.services.JsonDelegate;
import org.eclipse.lsp4j.services.LanguageServer;

/**
 * The ArkUI language server: the protocol's server with the project service of its own requests (aceProject/...).
 */
public interface AceExtendedLangServer extends LanguageServer {
    @JsonDelegate
    AceProjectService getAceProjectService();
}
