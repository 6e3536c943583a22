/*
 * Stand-in for the IDE's CapturingProcessHandler: runs a command line, collects its standard output and error, and
 * waits for it to end (or stops it on a timeout or when the progress is cancelled).
 */
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.progress.ProgressIndicator;

public class CapturingProcessHandler extends OSProcessHandler {
    private final ProcessOutput output = new ProcessOutput();

    public CapturingProcessHandler(GeneralCommandLine commandLine) throws ExecutionException {
        super(commandLine);
        addProcessListener(createProcessAdapter(output));
    }

    /** The listener that collects the output; a subclass may hand its own. */
    protected CapturingProcessAdapter createProcessAdapter(ProcessOutput processOutput) {
        return new CapturingProcessAdapter(processOutput);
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

    public ProcessOutput runProcess(int timeoutInMilliseconds, boolean destroyOnTimeout) {
        startNotify();
        if (waitFor(timeoutInMilliseconds)) {
            setExitCode();
        } else {
            if (destroyOnTimeout) {
                destroyProcess();
            }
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
