/*
 * Checks, stops and repairs registry records of hvigor daemon processes, and runs node to read its
 * version. checkDaemonProcess asks the OS process list about a pid through exec and matches the
 * text. closeProjectDaemon finds the project's daemon in DaemonClientRegistry and marks it BROKEN
 * when that check fails; otherwise it goes through killHvigorDaemon, which writes the new state to
 * the registry before killing the process. exec logs the command and returns the collected
 * standard output, or an empty string when the command cannot start.
 */
package com.huawei.hvigor.utils;

import com.huawei.hvigor.client.registry.DaemonClientRegistry;
import com.huawei.hvigor.client.registry.DaemonInfo;
import com.huawei.hvigor.client.registry.DaemonState;
import com.intellij.execution.process.OSProcessUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.sun.jna.Platform;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Hvigor Process Util.
 *
 */
public class HvigorProcessUtil {
    private static final String NODE_EXECUTABLE_PROGRAM = "node";

    private static final String HVIGOR = "hvigor";

    private static final String DAEMON_PROCESS_BOOT_SCRIPT = "daemon-process-boot-script";

    private static final Logger LOGGER = Logger.getInstance(HvigorProcessUtil.class);

    /**
     * Check whether the daemon process is available.
     *
     * @param pid Daemon process pid
     * @return Whether it is available
     */
    public static boolean checkDaemonProcess(int pid) {
        // Non-positive pids are rejected before any command runs.
        if (pid <= 0) {
            return false;
        }
        String cmd = "";
        LOGGER.info("Check process is available.");
        if (Platform.isWindows()) {
            // Windows uses the wmic tool at an absolute path under System32 and asks for the id,
            // caption and command line of that single process.
            String locationPath = Path.of("C:", "Windows", "System32", "wbem", "wmic").toAbsolutePath().toString();
            LOGGER.info(locationPath);
            cmd = locationPath + " process where processid=\"" + pid + "\" get processid,caption,commandline";
        } else if (Platform.isLinux() || Platform.isAIX() || Platform.isMac()) {
            cmd = "ps -fp " + pid;
        } else {
            LOGGER.warn(String.format("Unsupported system type: %s.", Platform.getOSType()));
            return false;
        }
        // Output lines are joined without separators; exec returns an empty string on failure,
        // which makes the check below false.
        String result = exec(cmd);
        // The process counts as an hvigor daemon only when the output contains the pid, node,
        // hvigor and the daemon boot script; a reused pid running some other program fails.
        return result.contains(String.valueOf(pid)) && result.contains(NODE_EXECUTABLE_PROGRAM) && result.contains(HVIGOR)
            && result.contains(DAEMON_PROCESS_BOOT_SCRIPT);
    }

    /**
     * Kill hvigor daemon.
     *
     * @param info Daemon info.
     * @param daemonState Daemon state.
     * @param daemonClientRegistry Daemon client registry.
     * @param desc Reason to stop daemon.
     * @param needCheckDaemon Whether to check daemon correctness before killing daemon.
     */
    public static void killHvigorDaemon(@NotNull DaemonInfo info,
                                        @NotNull DaemonState daemonState,
                                        @NotNull DaemonClientRegistry daemonClientRegistry,
                                        @NotNull String desc,
                                        boolean needCheckDaemon) {
        // The registry gets the new state and reason before any kill, so the record changes even
        // when the check below skips the kill.
        info.setState(daemonState);
        info.setInfo(desc);
        daemonClientRegistry.setInfo(info.getKeyId(), info);
        LOGGER.info(String.format("Set daemon info state: %s", daemonState));
        if (!needCheckDaemon) {
            // Without the check the pid is killed as given; closeProjectDaemon uses this path
            // after it has verified the process itself.
            OSProcessUtil.killProcess(info.getPid());
            LOGGER.info(String.format("killProcess: %s", info.getPid()));
        } else {
            if (checkDaemonProcess(info.getPid())) {
                OSProcessUtil.killProcess(info.getPid());
                LOGGER.info(String.format("killProcess: %s", info.getPid()));
            }
        }
    }

    /**
     * Close project daemon.
     *
     * @param project Open project.
     */
    public static void closeProjectDaemon(Project project) {
        DaemonClientRegistry daemonClientRegistry = new DaemonClientRegistry();
        // A fresh registry is searched by the project base path; no entry means there is nothing
        // to stop.
        Optional<DaemonInfo> daemonInfo = daemonClientRegistry.findProjectDaemon(project.getBasePath());
        if (daemonInfo.isEmpty()) {
            return;
        }
        DaemonInfo info = daemonInfo.get();
        // A registered pid that no longer looks like a daemon is marked BROKEN in the registry
        // instead of being killed.
        if (!checkDaemonProcess(info.getPid())) {
            updateBrokenHvigorDaemon(info, daemonClientRegistry, LOGGER);
            return;
        }
        killHvigorDaemon(info, DaemonState.STOPPED, daemonClientRegistry, "Stop the daemon process of the project.", false);
    }

    /**
     * Update incorrect daemon registration information.
     *
     * @param daemonInfo Incorrect daemon info.
     * @param daemonClientRegistry Hvigor daemon client registry.
     * @param log Logger.
     */
    public static void updateBrokenHvigorDaemon(@NotNull DaemonInfo daemonInfo,
                                                @NotNull DaemonClientRegistry daemonClientRegistry,
                                                @NotNull Logger log) {
        log.warn("The process with pid " + daemonInfo.getPid() + " does not exist. ");
        log.warn("Registry information is incorrect. The daemon info node with pid " + daemonInfo.getPid() + " will be deleted.");
        // The record is kept with state BROKEN and a reason; no process is signalled.
        daemonInfo.setState(DaemonState.BROKEN);
        daemonInfo.setInfo("The process with pid " + daemonInfo.getPid() + " does not exist.");
        daemonClientRegistry.setInfo(daemonInfo.getKeyId(), daemonInfo);
    }

    /**
     * Get node version.
     *
     * @param nodePath Node file.
     * @return Node version out.
     */
    @NotNull
    public static String getNodeVersion(@NotNull String nodePath) {
        // The path and -v are passed as separate arguments, so a path with spaces stays one
        // argument; an empty string comes back when node cannot start.
        return exec(new String[] {nodePath, "-v"});
    }

    /**
     * Execute result.
     *
     * @param cmd Execution command.
     * @return Execution result.
     */
    @NotNull
    private static String exec(@NotNull String cmd) {
        return exec(new String[] {cmd});
    }

    /**
     * Execute result.
     *
     * @param cmd Execution command.
     * @return Execution result.
     */
    @NotNull
    private static String exec(@NotNull String[] cmd) {
        String result = "";
        LOGGER.info(String.format("Execution command: '%s'", Arrays.toString(cmd)));
        Process process;
        try {
            // A single element goes through exec(String), which splits the text into tokens at
            // whitespace; longer arrays are passed as an argument list.
            if (cmd.length == 1) {
                process = Runtime.getRuntime().exec(cmd[0]);
            } else {
                process = Runtime.getRuntime().exec(cmd);
            }
        } catch (IOException e) {
            LOGGER.warn("Failed to execute the command to check whether the process exists.");
            return result;
        }
        // Reads standard output until end of stream, which waits for the child to close it;
        // standard error is not read.
        try (InputStream inputStream = process.getInputStream();
             BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            result = builder.toString();
            LOGGER.info("Execution command completed");
            LOGGER.info(String.format("Execution result: %s", result));
        } catch (IOException e) {
            LOGGER.warn("Failed to get process output.");
        } finally {
            if (process != null) {
                LOGGER.info("call process.destroy() method.");
                process.destroy();
            }
        }
        return result;
    }
}
