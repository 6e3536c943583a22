/*
 * Kills a process and its children by pid by running a platform shell command, then reports
 * whether that command exited successfully. killProcessTree picks a Windows or Unix command, and
 * execCommand runs it. While the command runs, execCommand drains its error and output streams on
 * two reader threads so the child cannot block on a full pipe. It then waits for exit and joins
 * both readers. Negative pids and other operating systems return false without running anything.
 */
package com.huawei.ide.jerry.util;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Process Util
 */
public class ProcessUtils {
    private static final Logger LOG = Logger.getInstance(ProcessUtils.class);

    // node环境中被杀的进场返回码
    private static final int NODEJS_PROCESS_KILLED_CODE = 128;

    /**
     * kill process tree by name
     *
     * @param pid pid
     * @return true if kill process correctly
     */
    public static boolean killProcessTree(int pid) {
        // Only negative pids are rejected here; 0 is passed on to the kill command.
        if (pid < 0) {
            return false;
        }

        if (SystemInfo.isWindows) {
            // /T includes child processes and /F forces termination. For example, pid 1234 runs
            // "taskkill /T /F /PID 1234" through cmd /c.
            final String commandLine = "taskkill /T /F /PID " + pid;
            final String[] killCommand = {"cmd", "/c", commandLine};
            return execCommand(killCommand);
        } else if (SystemInfo.isUnix) {
            // The pid is matched exactly against the PID and PPID columns of the ps output, and
            // every PID found on a matching line is sent kill -9.
            final String commandLine = "ps -ef | awk '$2 == " + pid + " || $3 == " + pid
                + " {print $2}' | xargs kill -9";
            // sh -c lets a shell interpret the pipes. Because only the PID and PPID columns are
            // compared, direct children are killed but grandchildren are not matched.
            final String[] killCommand = {"sh", "-c", commandLine};
            return execCommand(killCommand);
        } else {
            // On platforms that are neither Windows nor Unix, nothing is run.
            return false;
        }
    }

    /**
     * Returns true only if the command exits with 0 or 128. Any other exit code gives false. An
     * IOException or interruption is logged and also gives false.
     */
    private static boolean execCommand(String[] commandLine) {
        boolean isRet = false;
        try {
            final Process process = Runtime.getRuntime().exec(commandLine);

            // 防止阻塞, 读取标准错误流
            final StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream());

            // 读取标准输出流
            final StreamGobbler outputGobbler = new StreamGobbler(process.getInputStream());

            // The readers start before waitFor so output is consumed while the command runs.
            // Otherwise a full pipe could stall the child, and waitFor would then never return.
            errorGobbler.start();
            outputGobbler.start();

            // 等待process
            final int exitVal = process.waitFor();
            if (exitVal == 0 || exitVal == NODEJS_PROCESS_KILLED_CODE) {
                isRet = true;
            } else {
                isRet = false;
            }

            // The joins come after exit so both readers finish draining before the method returns.
            errorGobbler.join();
            outputGobbler.join();
        } catch (IOException | InterruptedException ex) {
            LOG.warn("kill process failed!");
        }
        return isRet;
    }

    /**
     * for kill process
     */
    private static class StreamGobbler extends Thread {
        /**
         * Stream that is read to its end and discarded.
         */
        InputStream is;

        StreamGobbler(InputStream is) {
            // The thread name carries the id of the thread that created the reader, not of this
            // one.
            super.setName("Stream Receiver" + Thread.currentThread().getId());
            this.is = is;
        }

        @Override
        public void run() {
            try {
                final BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                // Reads lines until end of stream and ignores their content.
                while (true) {
                    if (null == reader.readLine()) {
                        break;
                    }
                }
            } catch (IOException x) {
                LOG.warn("There is IOException in process.");
            }
        }
    }
}
