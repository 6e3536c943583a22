// Stand-in for the host's KillableProcessHandler: a process handler whose destroy kills the process tree.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;

import java.nio.charset.Charset;

public class KillableProcessHandler extends OSProcessHandler {
    private boolean killSoftly = true;

    public KillableProcessHandler(GeneralCommandLine commandLine) throws ExecutionException {
        super(commandLine);
    }

    public KillableProcessHandler(Process process, String commandLine, Charset charset) {
        super(process, commandLine, charset);
    }

    /**
     * This stub stores the flag but never reads it, while the host uses it to try a soft stop
     * before killing.
     */
    public void setShouldKillProcessSoftly(boolean softly) {
        this.killSoftly = softly;
    }

    public void killProcess() {
        getProcess().descendants().forEach(ProcessHandle::destroyForcibly);
        getProcess().destroyForcibly();
    }

    @Override
    protected void doDestroyProcess() {
        getProcess().descendants().forEach(ProcessHandle::destroy);
        super.doDestroyProcess();
    }
}
