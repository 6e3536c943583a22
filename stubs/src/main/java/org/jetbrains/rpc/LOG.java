// Stand-in for the host's logger of its RPC and debugger-protocol code (a top-level logger there): the project's
// Kotlin code imports it by name and calls info and warn on it; here they go to the host's log.
package org.jetbrains.rpc;

import com.intellij.openapi.diagnostic.Logger;

public final class LOG {
    private static final Logger LOGGER = Logger.getInstance("#org.jetbrains.rpc");

    private LOG() {
    }

    public static void info(String message) {
        LOGGER.info(message);
    }

    public static void warn(String message) {
        LOGGER.warn(message);
    }
}
