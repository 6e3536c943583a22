/*
 * Replacement for the LSP client library's workspace-symbol provider (no registry serves the library): the kinds of
 * go-to search a workspace/symbol request serves. Its subclasses send the requests.
 */
package org.wso2.lsp4intellij.contributors.symbol;

public class WorkspaceSymbolProvider {
    /** What a go-to search looks for: classes, any symbol, or files. */
    public enum QueryKind {
        CLASSES,
        SYMBOLS,
        FILE
    }
}
