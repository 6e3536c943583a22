// Stand-in for the host's ProcessTerminatedListener: prints the exit code when the process ends.
package com.intellij.execution.process;

public final class ProcessTerminatedListener extends ProcessAdapter {
    private ProcessTerminatedListener() {
    }

    private static final com.intellij.openapi.util.Key<Boolean> ATTACHED = com.intellij.openapi.util.Key.create("ProcessTerminatedListener");

    /** Attaches once: a process prints its exit code one time however often this is called. */
    public static void attach(ProcessHandler processHandler) {
        if (processHandler.getUserData(ATTACHED) == null) {
            processHandler.putUserData(ATTACHED, Boolean.TRUE);
            processHandler.addProcessListener(new ProcessTerminatedListener());
        }
    }

    @Override
    public void processTerminated(ProcessEvent event) {
        event.getProcessHandler().notifyTextAvailable(
                "\nProcess finished with exit code " + event.getExitCode() + "\n", ProcessOutputTypes.SYSTEM);
    }
}
