/*
 * Forcibly ends a process and its child processes with the platform's kill command: taskkill on
 * Windows, a ps/awk/xargs shell pipeline on Unix, each run through execCommand, which blocks until
 * it exits.
 */
package com.huawei.deveco.previewer.ohos.util;

import com.huawei.deveco.previewer.ohos.StreamProcessorAdapter;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;

import java.io.IOException;

/**
 *  进程工具类
 *
 */
public final class ProcessUtil {
    private static final Logger LOG = Logger.getInstance(ProcessUtil.class);

    private ProcessUtil() {
    }

    /**
     * 杀进程
     *
     * @param pid 进程ID
     */
    public static void killProcessTree(long pid) {
        if (SystemInfo.isWindows) {
            // /T extends the kill to child processes and /F forces it.
            String commandLine = "taskkill /T /F /PID " + pid;
            String[] killCommand = { "cmd", "/c", commandLine };
            execCommand(killCommand);
        } else if (SystemInfo.isUnix) {
            // match the process itself (PID column) and its direct children (PPID column) exactly
            String commandLine = "ps -ef | awk '$2 == " + pid + " || $3 == " + pid + " {print $2}' | xargs kill -9";
            // sh -c lets the shell interpret the pipes.
            String[] killCommand = {"sh", "-c", commandLine};
            execCommand(killCommand);
        } else {
            LOG.warn("system is invalid");
        }
    }

    private static void execCommand(String[] commandLine) {
        try {
            // Merging stderr into stdout lets one reader drain all output, so the command cannot
            // stall on a full pipe.
            Process process = new ProcessBuilder().command(commandLine).redirectErrorStream(true).start();
            StreamProcessorAdapter outputGobbler = new StreamProcessorAdapter(process.getInputStream(), s -> {});
            Thread output = new Thread(outputGobbler);
            output.setUncaughtExceptionHandler((t, e) -> LOG.warn("UncaughtException: " + e.getMessage()));
            output.start();
            process.waitFor();
        } catch (IOException | InterruptedException ex) {
            // Failures are only logged; the caller gets no signal.
            LOG.warn("kill process failed!");
        }
    }
}
