// Stand-in for the host's ProcessTerminatedListener: prints the exit code when the process ends.
package com.intellij.execution.process;

public final class ProcessTerminatedListener extends ProcessAdapter {
    private ProcessTerminatedListener() {
    }

    public static void attach(ProcessHandler processHandler) {
        processHandler.addProcessListener(new ProcessTerminatedListener());
    }

    @Override
    public void processTerminated(ProcessEvent event) {
        event.getProcessHandler().notifyTextAvailable(
                "\nProcess finished with exit code " + event.getExitCode() + "\n", ProcessOutputTypes.SYSTEM);
    }
}
