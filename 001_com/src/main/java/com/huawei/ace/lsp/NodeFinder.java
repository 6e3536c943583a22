/*
 * Finds a Node.js executable whose major version is at least MIN_NODE_VERSION, searching the
 * sources in the order the javadoc of getNodePath gives. Each candidate must be an existing
 * executable file, and it is then run with "-v" on a pooled thread so its reported major version
 * can be checked. The first candidate that passes is returned as a canonical path. If none pass,
 * an error notification goes to the project and null is returned.
 */
package com.huawei.ace.lsp;

import com.huawei.ace.utils.AcePluginInfo;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.PathEnvironmentVariableUtil;
import com.intellij.execution.process.CapturingProcessRunner;
import com.intellij.execution.process.KillableProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.NotNull;

/**
 * Searching for a usable Node interpreter installed in the system
 *
 */
public class NodeFinder {
    /**
     * The executable name depends on the platform; it is joined to each candidate directory and
     * looked up on PATH.
     */
    public static final String NODE_EXEC = SystemInfo.isWindows ? "node.exe" : "node";

    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(NodeFinder.class));

    /**
     * The same minimum is used for the version check and in the messages shown to the user.
     */
    private static final int MIN_NODE_VERSION = 14;

    /**
     * Key in the application-wide PropertiesComponent whose value is a directory holding the Node
     * executable.
     */
    private static final String NODE_PATH_KEY = "ace.nodejs.path";

    /**
     * Key looked up in the project's local.properties file.
     */
    private static final String NODE_PATH_NAME = "nodejs.dir";

    /**
     * Find a valid nodejs interpreter in the following order:
     * check the directory stored in the IDE properties (and its bin subdirectory on non-Windows systems);
     * check the nodejs.dir property in the local.properties file;
     * in the PATH system environment variable;
     * otherwise notify the user and return null
     *
     * @param project the Project
     * @return Node interpreter command or null if not found
     */
    public static String getNodePath(@NotNull Project project) {
        PropertiesComponent propertyManager = PropertiesComponent.getInstance();
        String nodePath = propertyManager.getValue(NODE_PATH_KEY);
        // Check node in the directory stored in the IDE properties
        File nodeExe = StringUtil.isNotEmpty(nodePath) ? new File(FileUtil.join(nodePath, NODE_EXEC)) : null;
        // isValidNodePath accepts null, so an unset or empty stored directory simply falls through
        // to the next source.
        if (isValidNodePath(nodeExe)) {
            return FileUtil.toCanonicalPath(nodeExe.getPath());
        }
        // On non-Windows systems the executable may be located in the bin subdirectory.
        if (!SystemInfo.isWindows && StringUtil.isNotEmpty(nodePath)) {
            LOG.info("Get nodejs path from bin");
            nodeExe = new File(FileUtil.join(nodePath, "bin", NODE_EXEC));
            if (isValidNodePath(nodeExe)) {
                return FileUtil.toCanonicalPath(nodeExe.getPath());
            }
        }

        // A missing base path, file or key gives null, which becomes a null candidate and fails
        // validation without running anything.
        LocalPropertiesReader properties = new LocalPropertiesReader(project);
        nodePath = properties.getProperty(NODE_PATH_NAME);
        nodeExe = StringUtil.isNotEmpty(nodePath) ? new File(FileUtil.join(nodePath, NODE_EXEC)) : null;
        LOG.info("Get nodejs path from local properties.");
        if (isValidNodePath(nodeExe)) {
            return FileUtil.toCanonicalPath(nodeExe.getPath());
        }

        // Get node from PATH system environment variable
        LOG.info("Get nodejs path from path env variable.");
        // findInPath gives null when the name is not on PATH, and the null check in
        // isValidNodePath covers that case.
        nodeExe = PathEnvironmentVariableUtil.findInPath(NODE_EXEC);
        if (isValidNodePath(nodeExe)) {
            return FileUtil.toCanonicalPath(nodeExe.getPath());
        }

        String errMsg = String.format(Locale.ROOT, " Require Node.js v%d.x or later.", MIN_NODE_VERSION);
        Notifications.Bus.notify(new Notification("ArkUI Messages", AcePluginInfo.getPluginName(),
                errMsg, NotificationType.ERROR), project);

        return null;
    }

    /**
     * Checks run cheapest first, so a process is started only for an existing executable file.
     */
    private static boolean isValidNodePath(File nodeExe) {
        return nodeExe != null && nodeExe.isFile() && nodeExe.canExecute() && validNodeVersion(nodeExe);
    }

    /**
     * Example: "v16.13.0" loses its leading 'v', the first dot is at index 2, and "16" parses to
     * 16. Input with no dot, a dot at index 0 or a non-numeric prefix gives 0, which is always
     * below the minimum and so rejects the candidate.
     */
    private static int parseMajorVersion(String versionString) {
        if (StringUtil.isEmpty(versionString)) {
            return 0;
        }
        String numVersion = versionString.charAt(0) == 'v' ? versionString.substring(1) : versionString;
        int index = numVersion.indexOf(".");
        if (index > 0) {
            try {
                return Integer.parseInt(numVersion.substring(0, index));
            } catch (NumberFormatException e) {
                LOG.warn(String.format(Locale.ROOT, "Parse major version error:%s", numVersion));
                return 0;
            }
        }
        return 0;
    }

    /**
     * Runs the executable with "-v" and compares its stdout major version with the minimum. Every
     * failure is logged and gives false.
     */
    private static boolean validNodeVersion(File nodeExe) {
        if (nodeExe.canExecute()) {
            KillableProcessHandler startedHandler = null;
            try {
                GeneralCommandLine commandLine = createCommandLine(nodeExe);
                KillableProcessHandler processHandler = new KillableProcessHandler(commandLine);
                startedHandler = processHandler;
                // Running on a pooled thread lets the wait be capped at 10 seconds through
                // Future.get. The capturing runner collects the output once the process ends.
                final ProcessOutput processOutput = ApplicationManager.getApplication()
                        .executeOnPooledThread(() -> new CapturingProcessRunner(processHandler).runProcess())
                        .get(10000, TimeUnit.MILLISECONDS);
                String versionStr = processOutput.getStdout();
                int version = parseMajorVersion(versionStr);
                if (version >= MIN_NODE_VERSION) {
                    return true;
                }
                LOG.warn(String.format(Locale.ROOT, "The node.js version v%d is earlier than v%d.x ", version, MIN_NODE_VERSION));
            } catch (IOException e) {
                LOG.warn("Valid node version error: io exception");
            } catch (ExecutionException | java.util.concurrent.ExecutionException e) {
                LOG.warn("Valid node version error: execution fail");
            } catch (InterruptedException e) {
                LOG.warn("Valid node version error: interrupted");
                // Restores the interrupt flag so callers can still see the interruption, and
                // destroys the started process so it does not linger.
                Thread.currentThread().interrupt();
                if (startedHandler != null) {
                    startedHandler.destroyProcess();
                }
            } catch (IllegalArgumentException e) {
                LOG.warn("Valid node version error: illegal argument");
            } catch (TimeoutException e) {
                LOG.warn("Valid node version error: timeout");
                // On timeout the still-running process is destroyed before false is returned.
                if (startedHandler != null) {
                    startedHandler.destroyProcess();
                }
            }
        }
        return false;
    }

    /**
     * Builds "<canonical path> -v" with UTF-8 output decoding; getCanonicalPath may throw
     * IOException, which validNodeVersion catches.
     */
    private static GeneralCommandLine createCommandLine(@NotNull final File file) throws IOException {
        GeneralCommandLine commandLine = new GeneralCommandLine();
        commandLine.setCharset(StandardCharsets.UTF_8);
        commandLine.addParameter("-v");
        commandLine.setExePath(file.getCanonicalPath());
        return commandLine;
    }
}
