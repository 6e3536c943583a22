/*
 * Stand-in for the IDE's CapturingProcessHandler: runs a command line, collects its standard output and error, and
 * waits for it to end (or stops it on a timeout or when the progress is cancelled).
 */
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.Key;

public class CapturingProcessHandler extends OSProcessHandler {
    private final ProcessOutput output = new ProcessOutput();

    public CapturingProcessHandler(GeneralCommandLine commandLine) throws ExecutionException {
        super(commandLine);
        addProcessListener(new ProcessAdapter() {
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

    public ProcessOutput runProcess(int timeoutInMilliseconds) {
        startNotify();
        if (waitFor(timeoutInMilliseconds)) {
            setExitCode();
        } else {
            destroyProcess();
            output.setTimeout();
        }
        return output;
    }

    public ProcessOutput runProcessWithProgressIndicator(ProgressIndicator indicator) {
        startNotify();
        while (!waitFor(100L)) {
            if (indicator.isCanceled()) {
                destroyProcess();
                return output;
            }
        }
        setExitCode();
        return output;
    }

    private void setExitCode() {
        Integer exitCode = getExitCode();
        if (exitCode != null) {
            output.setExitCode(exitCode);
        }
    }
}
