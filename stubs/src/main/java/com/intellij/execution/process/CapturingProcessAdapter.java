// Stand-in for the host's CapturingProcessAdapter: keeps what a process prints, by stream, and its exit code.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

/**
 * This stub never records the exit code, whereas the host's adapter sets it when the process
 * terminates.
 */
public class CapturingProcessAdapter extends ProcessAdapter {
    private final ProcessOutput output;

    public CapturingProcessAdapter() {
        this(new ProcessOutput());
    }

    public CapturingProcessAdapter(ProcessOutput output) {
        this.output = output;
    }

    @Override
    public void onTextAvailable(ProcessEvent event, Key outputType) {
        addToOutput(event.getText(), outputType);
    }

    protected void addToOutput(String text, Key outputType) {
        if (ProcessOutputType.isStdout(outputType)) {
            output.appendStdout(text);
        } else if (ProcessOutputType.isStderr(outputType)) {
            output.appendStderr(text);
        }
    }

    public ProcessOutput getOutput() {
        return output;
    }
}
