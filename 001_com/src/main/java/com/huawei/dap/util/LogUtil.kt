package com.huawei.dap.util

import com.intellij.openapi.diagnostic.Logger

import org.eclipse.lsp4j.debug.OutputEventArguments
import org.eclipse.lsp4j.debug.OutputEventArgumentsCategory
import org.eclipse.lsp4j.jsonrpc.messages.Message
import org.eclipse.lsp4j.jsonrpc.messages.NotificationMessage

object LogUtil {
    val LOG = Logger.getInstance(LogUtil::class.java)
    /**
     * Prints the content of an 'output' notification according to the log level
     * derived from its 'category' field. Session, protocol and verbose output is
     * dropped; error output and simulator error messages go to the error output
     * and are reported to the callback; everything else goes to the standard output.
     *
     * @param message Message received from the debug adapter
     * @param printer1 Console printer
     * @param callback Call back interface of error
     */
    fun printMessage(message: Message, printer1: ConsolePrinter, callback: MessageCallBack) {
        // Anything other than an "output" notification with OutputEventArguments params is
        // ignored.
        if (message is NotificationMessage && "output".equals(message.method) && message.params is OutputEventArguments) {
            val outputEventArguments = message.params as OutputEventArguments
            val level = LogLevel.getLogLevel(outputEventArguments.category ?: OutputEventArgumentsCategory.CONSOLE)
            // Leading and trailing whitespace, including a trailing newline, is removed before
            // printing and before the callback receives the text.
            val content = outputEventArguments.output.trim()
            when (level) {
                // SESSION, PROTOCOL and VERBOSE output is dropped. NONE falls through to the final
                // branch and is printed to stdout.
                LogLevel.SESSION, LogLevel.PROTOCOL, LogLevel.VERBOSE -> {}
                LogLevel.ERROR -> {
                    printer1.stderr(content)
                    callback.onError(content)
                }
                LogLevel.DEFAULT -> {
                    // Only DEFAULT-category text is checked for this marker. When it is present,
                    // the text is routed like ERROR, to stderr and the callback.
                    if (content.contains("Simulator error message")) {
                        printer1.stderr(content)
                        callback.onError(content)
                    } else {
                        printer1.stdout(content)
                    }
                }
                else -> printer1.stdout(content)
            }
        }
    }
}
