/*
 * Replacement for the LSP client library's server status (no registry serves the library): where a language
 * server's wrapper stands between its start and its stop.
 */
package org.wso2.lsp4intellij.client.languageserver;

public enum ServerStatus {
    STOPPED,
    STARTING,
    STARTED,
    INITIALIZED,
    STOPPING
}
