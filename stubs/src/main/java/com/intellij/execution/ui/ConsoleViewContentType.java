// Stand-in for the host's ConsoleViewContentType: the kind of a console text (normal, error, system).
package com.intellij.execution.ui;

import com.intellij.execution.process.ProcessOutputType;
import com.intellij.openapi.util.Key;

public class ConsoleViewContentType {
    public static final ConsoleViewContentType NORMAL_OUTPUT = new ConsoleViewContentType("NORMAL_OUTPUT");
    public static final ConsoleViewContentType ERROR_OUTPUT = new ConsoleViewContentType("ERROR_OUTPUT");
    public static final ConsoleViewContentType SYSTEM_OUTPUT = new ConsoleViewContentType("SYSTEM_OUTPUT");
    public static final ConsoleViewContentType USER_INPUT = new ConsoleViewContentType("USER_INPUT");
    public static final ConsoleViewContentType LOG_VERBOSE_OUTPUT = new ConsoleViewContentType("LOG_VERBOSE_OUTPUT");
    public static final ConsoleViewContentType LOG_DEBUG_OUTPUT = new ConsoleViewContentType("LOG_DEBUG_OUTPUT");
    public static final ConsoleViewContentType LOG_INFO_OUTPUT = new ConsoleViewContentType("LOG_INFO_OUTPUT");
    public static final ConsoleViewContentType LOG_WARNING_OUTPUT = new ConsoleViewContentType("LOG_WARNING_OUTPUT");
    public static final ConsoleViewContentType LOG_ERROR_OUTPUT = new ConsoleViewContentType("LOG_ERROR_OUTPUT");

    private final String name;

    /**
     * Only a name is kept; the host's content types also carry the text attributes, such as
     * colors, that the console draws them with.
     */
    protected ConsoleViewContentType(String name) {
        this.name = name;
    }

    public static ConsoleViewContentType getConsoleViewType(Key<?> processOutputType) {
        if (ProcessOutputType.isStderr(processOutputType)) {
            return ERROR_OUTPUT;
        }
        return ProcessOutputType.isStdout(processOutputType) ? NORMAL_OUTPUT : SYSTEM_OUTPUT;
    }

    @Override
    public String toString() {
        return name;
    }
}
