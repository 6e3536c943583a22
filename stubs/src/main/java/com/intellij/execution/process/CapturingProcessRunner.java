/*
 * Stand-in for the IDE's CapturingProcessRunner: runs the process of a handler to its end and collects its
 * standard output and error.
 */
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public class CapturingProcessRunner {
    private final ProcessHandler handler;

    private final ProcessOutput output = new ProcessOutput();

    public CapturingProcessRunner(ProcessHandler handler) {
        this.handler = handler;
        handler.addProcessListener(new ProcessAdapter() {
            @Override
            public void onTextAvailable(ProcessEvent event, Key outputType) {
                if (ProcessOutputType.isStdout(outputType)) {
                    output.appendStdout(event.getText());
                } else if (ProcessOutputType.isStderr(outputType)) {
                    output.appendStderr(event.getText());
                }
            }
        });
    }

    /**
     * Unlike the host's runner, this stub has no timeout or progress-indicator variants, so it
     * waits for the process with no limit.
     */
    public ProcessOutput runProcess() {
        handler.startNotify();
        handler.waitFor();
        Integer exitCode = handler.getExitCode();
        if (exitCode != null) {
            output.setExitCode(exitCode);
        }
        return output;
    }
}
