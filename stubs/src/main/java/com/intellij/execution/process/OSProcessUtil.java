// Stand-in for the host's OSProcessUtil: kills a process by its id; gives a process's id; lists the processes of this machine.
package com.intellij.execution.process;

public final class OSProcessUtil {
    private OSProcessUtil() {
    }

    public static boolean killProcess(int pid) {
        return ProcessHandle.of(pid).map(ProcessHandle::destroyForcibly).orElse(false);
    }

    public static void killProcessTree(Process process) {
        process.descendants().forEach(ProcessHandle::destroyForcibly);
        process.destroyForcibly();
    }

    public static int getProcessID(Process process) {
        return (int) process.pid();
    }

    public static ProcessInfo[] getProcessList() {
        return ProcessHandle.allProcesses().map(handle -> {
            String command = handle.info().command().orElse("");
            String commandLine = handle.info().commandLine().orElse(command);
            String name = command.substring(Math.max(command.lastIndexOf('/'), command.lastIndexOf('\\')) + 1);
            return new ProcessInfo((int) handle.pid(), commandLine, name);
        }).toArray(ProcessInfo[]::new);
    }
}
