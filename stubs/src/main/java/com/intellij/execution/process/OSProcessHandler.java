// Stand-in for the host's OSProcessHandler: starts a command line's process and reads its output (the reading is
// the core's BaseOSProcessHandler).
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;

import java.nio.charset.Charset;

public class OSProcessHandler extends BaseOSProcessHandler {
    public OSProcessHandler(GeneralCommandLine commandLine) throws ExecutionException {
        super(commandLine.createProcess(), commandLine.getCommandLineString(), commandLine.getCharset());
    }

    public OSProcessHandler(Process process, String commandLine) {
        super(process, commandLine, null);
    }

    public OSProcessHandler(Process process, String commandLine, Charset charset) {
        super(process, commandLine, charset);
    }
}
