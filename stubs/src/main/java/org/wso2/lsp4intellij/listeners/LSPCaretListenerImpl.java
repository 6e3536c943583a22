/*
 * Replacement for the LSP client library's LSPCaretListenerImpl (no registry serves the library): the listener an editor's
 * event manager is made with. The host's editors here have no pointer or caret events, so it is only handed on.
 */
package org.wso2.lsp4intellij.listeners;

public class LSPCaretListenerImpl {
}
