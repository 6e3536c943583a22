/*
 * Console that shows fault log text: the constructor writes one line separator as info output, and
 * file messages are then printed in the verbose output style.
 */
package com.huawei.ohos.log.faultlog.view.components;

import com.huawei.ohos.log.core.utils.LogPrinter;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * FaultLog module print log.
 *
 */
public class FaultLogConsole extends ConsoleViewImpl {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(FaultLogConsole.class);

    /**
     * FaultLogConsole constructor.
     *
     * @param project current project
     */
    public FaultLogConsole(@NotNull Project project) {
        super(project, true);
        init();
    }

    private void init() {
        super.print(System.lineSeparator(), ConsoleViewContentType.LOG_INFO_OUTPUT);
    }

    /**
     * Print file message.
     *
     * @param message message
     */
    public void printFileMessage(String message) {
        // The message is written as given, with no line separator added, so callers supply their
        // own line breaks.
        super.print(message, ConsoleViewContentType.LOG_VERBOSE_OUTPUT);
    }
}
