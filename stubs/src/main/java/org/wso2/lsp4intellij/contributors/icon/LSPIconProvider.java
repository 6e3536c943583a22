/*
 * Replacement for the LSP client library's icon provider (no registry serves the library): the icon of each kind
 * of completion item, and of a workspace symbol (none unless a provider has one).
 */
package org.wso2.lsp4intellij.contributors.icon;

import javax.swing.Icon;

import org.eclipse.lsp4j.CompletionItemKind;
import org.eclipse.lsp4j.SymbolInformation;

public interface LSPIconProvider {
    Icon getCompletionIcon(CompletionItemKind kind);

    default Icon getSymbolIcon(SymbolInformation information) {
        return null;
    }
}
