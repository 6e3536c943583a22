/*
 * Replacement for the LSP client library's request kinds with a time-out (no registry serves the library).
 */
package org.wso2.lsp4intellij.requests;

public enum Timeouts {
    CODEACTION(2000),
    COMPLETION(1000),
    DEFINITION(2000),
    EXECUTE_COMMAND(2000),
    FORMATTING(2000),
    HOVER(2000),
    IMPORTS_HIERARCHY(2000),
    QUICKDEF(2000),
    INIT(10000),
    REFERENCES(2000),
    RENAME(10000),
    SHUTDOWN(5000),
    SIGNATURE(1000),
    SYMBOLS(2000);

    private final int defaultTimeout;

    Timeouts(int defaultTimeout) {
        this.defaultTimeout = defaultTimeout;
    }

    public int getDefaultTimeout() {
        return defaultTimeout;
    }
}
