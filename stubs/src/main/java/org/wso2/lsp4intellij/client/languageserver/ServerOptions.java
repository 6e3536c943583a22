/*
 * Replacement for the LSP client library's server options (no registry serves the library): what an editor's
 * event manager takes from the server's capabilities (the characters that trigger completion and signature help).
 */
package org.wso2.lsp4intellij.client.languageserver;

import java.util.Collections;
import java.util.List;

import org.eclipse.lsp4j.ServerCapabilities;

public class ServerOptions {
    public final ServerCapabilities capabilities;

    public ServerOptions(ServerCapabilities capabilities) {
        this.capabilities = capabilities == null ? new ServerCapabilities() : capabilities;
    }

    public List<String> completionTriggers() {
        return capabilities.getCompletionProvider() == null
            || capabilities.getCompletionProvider().getTriggerCharacters() == null
            ? Collections.emptyList() : capabilities.getCompletionProvider().getTriggerCharacters();
    }

    public List<String> signatureHelpTriggers() {
        return capabilities.getSignatureHelpProvider() == null
            || capabilities.getSignatureHelpProvider().getTriggerCharacters() == null
            ? Collections.emptyList() : capabilities.getSignatureHelpProvider().getTriggerCharacters();
    }
}
