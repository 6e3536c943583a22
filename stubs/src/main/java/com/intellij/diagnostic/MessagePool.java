// Stand-in for the host's pool of internal errors reported to the user: none are gathered here.
package com.intellij.diagnostic;

public final class MessagePool {
    private static final MessagePool INSTANCE = new MessagePool();

    private MessagePool() {
    }

    public static MessagePool getInstance() {
        return INSTANCE;
    }
}
