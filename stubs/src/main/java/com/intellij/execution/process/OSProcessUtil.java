// Stand-in for the host's OSProcessUtil: kills a process by its id.
package com.intellij.execution.process;

public final class OSProcessUtil {
    private OSProcessUtil() {
    }

    public static boolean killProcess(int pid) {
        return ProcessHandle.of(pid).map(ProcessHandle::destroyForcibly).orElse(false);
    }

    public static int getCurrentProcessId() {
        return (int) ProcessHandle.current().pid();
    }

    public static void killProcessTree(Process process) {
        process.descendants().forEach(ProcessHandle::destroyForcibly);
        process.destroyForcibly();
    }
}
