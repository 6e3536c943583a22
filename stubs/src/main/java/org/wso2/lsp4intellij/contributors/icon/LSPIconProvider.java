/*
 * Replacement for the LSP client library's icon provider (no registry serves the library): the icon of each kind
 * of completion item.
 */
package org.wso2.lsp4intellij.contributors.icon;

import javax.swing.Icon;

import org.eclipse.lsp4j.CompletionItemKind;

public interface LSPIconProvider {
    Icon getCompletionIcon(CompletionItemKind kind);
}
