/*
 * Replacement for the LSP client library's client context (no registry serves the library): what a language
 * client knows of the wrapper it belongs to.
 */
package org.wso2.lsp4intellij.client;

import com.intellij.openapi.project.Project;

import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;

public interface ClientContext {
    Project getProject();

    RequestManager getRequestManager();
}
