/*
 * Replacement for the LSP client library's time-outs (no registry serves the library): how long, in
 * milliseconds, the client waits for the answer to a kind of request.
 */
package org.wso2.lsp4intellij.requests;

public final class Timeout {
    private Timeout() {
    }

    public static int getTimeout(Timeouts kind) {
        return kind.getDefaultTimeout();
    }
}
