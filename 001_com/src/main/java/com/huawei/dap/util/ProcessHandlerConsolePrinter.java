package com.huawei.dap.util;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Prints to the console of a process handler, one line a message. The handler can be changed
 * while a debug session is replaced; without one, the message goes to the log.
 */
public class ProcessHandlerConsolePrinter implements ConsolePrinter {
    private static final Logger LOG = Logger.getInstance(ProcessHandlerConsolePrinter.class);

    @Nullable
    private volatile ProcessHandler processHandler;

    public ProcessHandlerConsolePrinter() {
        this(null);
    }

    public ProcessHandlerConsolePrinter(@Nullable ProcessHandler processHandler) {
        this.processHandler = processHandler;
    }

    public void setProcessHandler(@Nullable ProcessHandler processHandler) {
        this.processHandler = processHandler;
    }

    @Nullable
    public ProcessHandler getProcessHandler() {
        return processHandler;
    }

    @Override
    public void stdout(@NotNull String message) {
        print(message, ProcessOutputTypes.STDOUT);
    }

    @Override
    public void stderr(@NotNull String message) {
        print(message, ProcessOutputTypes.STDERR);
    }

    private void print(String message, Key<?> outputType) {
        ProcessHandler handler = processHandler;
        if (handler == null) {
            LOG.info(message);
            return;
        }
        handler.notifyTextAvailable(message + "\n", outputType);
    }
}
