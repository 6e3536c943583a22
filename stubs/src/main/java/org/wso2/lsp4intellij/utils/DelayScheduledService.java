/*
 * Replacement for the LSP client library's delayed poll (no registry serves the library): schedule() waits the
 * delay in milliseconds, then returns what work() gives.
 */
package org.wso2.lsp4intellij.utils;

public abstract class DelayScheduledService<T> {
    private final int delay;

    protected DelayScheduledService(int delay) {
        this.delay = delay;
    }

    public abstract T work();

    public T schedule() {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return work();
    }
}
