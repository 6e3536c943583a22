// Stand-in for the host's ProcessHandlerFactory: makes process handlers for command lines.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;

public class ProcessHandlerFactory {
    /**
     * This stub keeps a fixed instance, while the host gets the factory as an application service.
     */
    private static final ProcessHandlerFactory INSTANCE = new ProcessHandlerFactory();

    public static ProcessHandlerFactory getInstance() {
        return INSTANCE;
    }

    public OSProcessHandler createColoredProcessHandler(GeneralCommandLine commandLine) throws ExecutionException {
        return new ColoredProcessHandler(commandLine);
    }
}
