/*
 * Handles exceptions raised while the debug adapter talks to the runtime through the Chrome
 * DevTools Protocol client. A lost WebSocket ends the debug session, and other invocation failures
 * are shown on the session console. Every exception passed in is also logged as a warning.
 */
package com.huawei.deveco.panda.util;

import com.github.kklisura.cdt.services.exceptions.ChromeDevToolsInvocationException;
import com.github.kklisura.cdt.services.exceptions.WebSocketServiceException;
import com.huawei.dap.util.ConsolePrinter;
import com.huawei.deveco.panda.PandaDAPServer;
import com.huawei.deveco.sourcemap.util.ProjectUtils;
import com.intellij.openapi.diagnostic.Logger;

import org.eclipse.lsp4j.debug.TerminatedEventArguments;

public class Helper {
    private static final Logger LOG = Logger.getInstance(Helper.class);

    /**
     * Only a direct cause of type ChromeDevToolsInvocationException gets special handling. If that
     * cause was itself caused by WebSocketServiceException, the app is taken to be gone: the user
     * gets an error notification and the client gets a terminated event. Otherwise the cause's
     * message goes to stderr.
     */
    public static void checkException(Throwable throwable, PandaDAPServer server) {
        if (throwable.getCause() != null && throwable.getCause() instanceof ChromeDevToolsInvocationException) {
            if (throwable.getCause().getCause() instanceof WebSocketServiceException) {
                ProjectUtils.notifyError(PandaConstants.NOTIFICATION_TITLE, "App have been shutdown unexpectedly", null);
                server.getRemoteProxy().terminated(new TerminatedEventArguments());
            } else {
                printError(throwable.getCause(), server.getConsolePrinter());
            }
            LOG.warn("PandaDAPServer Exception", throwable);
        } else {
            LOG.warn("PandaDAPServer Exception", throwable);
        }
    }

    /**
     * Writes nothing when the message is null, so exceptions without a message leave no console
     * trace.
     */
    public static void printError(Throwable throwable, ConsolePrinter consolePrinter) {
        if (throwable.getMessage() != null) {
            consolePrinter.stderr(throwable.getMessage());
        }
    }
}
