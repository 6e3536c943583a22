package com.huawei.deveco.projectmgmt.ohos.setting.ohpm.util;

import com.huawei.deveco.projectmgmt.ohos.setting.nodejs.util.NodeConfigUtil;
import com.huawei.deveco.projectmgmt.ohos.setting.ohpm.RemoteOhpmPackage;
import com.huawei.deveco.projectmgmt.ohos.signature.utils.AutoSignPathUtil;
import com.huawei.deveco.projectmodel.ohos.util.NodeUtil;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.SystemInfoRt;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

/**
 * Util class of ohpm configuration
 */
public class OhpmConfigUtil {
    private static final Logger LOGGER = Logger.getInstance(OhpmConfigUtil.class);
    private static final String OHPM = "ohpm";
    private static final String OHPM_WIN = OHPM + ".bat";
    /**
     * A valid version has exactly this many dot-separated integer parts: "1.2.3" passes, while
     * "1.2" or "1.2.3-beta" fails.
     */
    private static final int VERSION_NUM = 3;

    /**
     * check Ohpm Installed
     *
     * @return boolean
     */
    public static boolean checkOhpmInstalled() {
        // ohpm's directory
        // path of ohpm.bat -> .\ohpm\bin\ohpm.bat
        String cachePath = PropertiesComponent.getInstance().getValue("ace.ohpm.path", "");
        // exit if path empty
        if (StringUtils.isEmpty(cachePath)) {
            return false;
        }
        // The stored path is the ohpm root, with the launcher under its bin folder. The check
        // passes only when a version is read from it and is below 2.0.0.
        File file = new File(cachePath);
        String localOhpmVersion = getLocalOhpmVersionSmart(file);
        return ohpmVersionIsInRange(localOhpmVersion);
    }

    /**
     * get default download path
     *
     * @return default download path
     */
    public static String getDefaultDownloadPath() {
        String userHome = System.getProperty("user.home");
        Path path;

        if (SystemInfo.isWindows) {
            path = Paths.get(userHome, "AppData", "Local", "Huawei", "ohpm");
        } else if (SystemInfo.isMac) {
            path = Paths.get(userHome, "Library", "Huawei", "ohpm");
        } else {
            path = Paths.get(userHome, "Huawei", "ohpm");
        }

        return FileUtils.canonicalPath(path);
    }

    /**
     * try to find ohpm bin path from origin directory
     *
     * @param originDir given directory
     * @return file directory is valid
     */
    public static File findOhpmBinDir(File originDir) {
        // On Windows the launcher is the batch file; other systems run the bare script.
        String ohpmFileName = SystemInfoRt.isWindows ? OHPM_WIN : OHPM;

        Path originPath;
        try {
            originPath = originDir.toPath();
        } catch (InvalidPathException e) {
            // invalid path
            return null;
        }
        // path check
        File ohpmFile = originPath.resolve("bin").resolve(ohpmFileName).toFile();
        // A directory named like the launcher does not count; it must be a regular file.
        if (ohpmFile.exists() && ohpmFile.isFile()) {
            // This returns the root, not bin, so callers must append "bin" themselves.
            return originDir;
        }
        return null;
    }

    /**
     * try to get version from origin directory
     *
     * @param ohpmDir given directory
     * @return version string
     */
    public static String getLocalOhpmVersionSmart(File ohpmDir) {
        return getLocalOhpmVersionSmart(ohpmDir, "");
    }

    /**
     * try to get version from origin directory
     *
     * @param ohpmDir  given directory
     * @param nodeHome node home directory
     * @return version string
     */
    public static String getLocalOhpmVersionSmart(File ohpmDir, String nodeHome) {
        File realOhpmDir = findOhpmBinDir(ohpmDir);
        if (realOhpmDir == null) {
            return "";
        }

        // Appends "bin" because findOhpmBinDir returns the root it was given.
        return getLocalOhpmVersion(Paths.get(realOhpmDir.toString(), "bin").toFile(), nodeHome);
    }

    /**
     * get local ohpm version
     *
     * @param ohpmDir  ohpm directory
     * @param nodeHome node home directory
     * @return ohpm version
     */
    private static String getLocalOhpmVersion(File ohpmDir, String nodeHome) {
        // path check
        try {
            // Only checks that the path converts; the result is discarded, and an unconvertible
            // path yields "".
            ohpmDir.toPath();
        } catch (InvalidPathException exception) {
            return "";
        }

        String ohpmFileName = SystemInfoRt.isWindows ? OHPM_WIN : OHPM;
        // This may be null; isValidVersion rejects null, so this method returns "" rather than
        // null.
        String ohpmVersion = getOhpmVersion(ohpmDir, ohpmFileName, nodeHome);

        if (isValidVersion(ohpmVersion)) {
            return ohpmVersion;
        } else {
            return "";
        }
    }

    /**
     * get ohpm version by executing `ohpm -v`
     *
     * @param ohpmDir  ohpm bin folder
     * @param fileName ohpm executable file name
     * @param nodeHome node home directory
     * @return ohpm version
     */
    private static String getOhpmVersion(File ohpmDir, String fileName, String nodeHome) {
        if (!ohpmDir.exists() || !ohpmDir.isDirectory()) {
            return null;
        }

        String filePath;
        try {
            if (!new File(ohpmDir, fileName).exists()) {
                return null;
            }
            // The relative "./ohpm" only resolves because executeCommand sets ohpmDir as the
            // working directory, so the two must stay in step.
            filePath = SystemInfoRt.isWindows ? new File(ohpmDir, fileName).getCanonicalPath()
                : "." + File.separator + fileName;
        } catch (IOException exception) {
            return null;
        }

        Map<String, String> env = new HashMap<>();

        String nodePath = getNodePath(nodeHome);
        env.put("NODE_HOME", nodePath);
        // The whole trimmed output is taken as the version, so any extra text would make
        // isValidVersion reject it.
        env.put("NO_UPDATE_NOTIFIER", Boolean.toString(true));
        NodeConfigUtil.addNodeHomeToEnvIfNeed(env, nodePath);
        // The command, working directory and the environment's toString form must all pass
        // checkCommandLine, or no process starts.
        if (!AutoSignPathUtil.checkCommandLine(filePath)
            || !AutoSignPathUtil.checkCommandLine(ohpmDir.toString())
            || !AutoSignPathUtil.checkCommandLine(env.toString())) {
            return null;
        }
        return executeCommand(ohpmDir, filePath, env);
    }

    private static String executeCommand(File ohpmDir, String filePath, Map<String, String> env) {
        try {
            List<String> commandList = new ArrayList<>();
            commandList.add(filePath);
            commandList.add("-v");
            GeneralCommandLine commandHandler = new GeneralCommandLine(commandList)
                .withWorkDirectory(ohpmDir)
                .withRedirectErrorStream(true)
                .withEnvironment(env);
            Process process = commandHandler.createProcess();
            InputStream is = process.getInputStream();
            // Stderr is merged into this stream. It is read to the end before waiting, so the
            // 10-second limit counts only from when the stream closes.
            String result = new String(is.readAllBytes(), StandardCharsets.UTF_8).trim();
            if (process.waitFor(10, TimeUnit.SECONDS)) {
                if (process.exitValue() == 0) {
                    // Empty output counts as no version, the same as a failed run.
                    return result.isEmpty() ? null : result.trim();
                } else {
                    LOGGER.warn("execute 'ohpm -v' failed.");
                }
            } else {
                LOGGER.warn("execute 'ohpm -v' time out.");
                process.destroy();
            }
        } catch (IOException | ExecutionException | InterruptedException | IllegalThreadStateException exception) {
            // Every failure is only logged, and the caller sees null.
            LOGGER.warn(exception.getMessage());
        }
        return null;
    }

    /**
     * Get the node path based on the setting or the user configured nodeHome.
     *
     * @param nodeHome node home directory
     * @return node path
     */
    private static String getNodePath(String nodeHome) {
        // A node path from settings overrides the nodeHome argument.
        String nodePath = NodeUtil.getSettingsNodePath();
        if (StringUtil.isNotEmpty(nodePath)) {
            return nodePath;
        }
        if (StringUtil.isEmpty(nodeHome)) {
            return "";
        }
        if (NodeUtil.isValidNodeJSPath(nodeHome)) {
            return nodeHome;
        }
        // A nodeHome that is not itself a valid Node path is assumed to hold node in bin, e.g.
        // "/opt/node" becomes "/opt/node/bin".
        return Paths.get(nodeHome, "bin").normalize().toString();
    }

    /**
     * check version string is valid
     *
     * @param version for check
     * @return boolean
     */
    private static boolean isValidVersion(String version) {
        if (version == null || version.isEmpty()) {
            return false;
        }
        // split the version numbers delimited by '.'
        String[] versionArr = version.split("\\.");
        if (versionArr.length != VERSION_NUM) {
            return false;
        }
        boolean isValid = true;
        try {
            for (int i = 0; i < VERSION_NUM; i++) {
                // parseInt accepts a sign, so "-1.0.0" passes. A part too large for an int, such
                // as "99999999999", fails.
                Integer.parseInt(versionArr[i]);
            }
        } catch (NumberFormatException exception) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * check OhpmVersion Is In Range
     *
     * @param ohpmVersion Ohpm Version
     * @return boolean True: ohpmVersion is in Range, False: ohpmVersion is not in Range
     */
    public static boolean ohpmVersionIsInRange(String ohpmVersion) {
        if (StringUtils.isEmpty(ohpmVersion)) {
            return false;
        }

        // versions below this one are in range
        String ohpmDownloadVersion = "2.0.0";

        // The comparison is strict: "1.9.9" is in range, but "2.0.0" itself is not.
        return NodeConfigUtil.compareVersion(ohpmVersion, ohpmDownloadVersion, 0) < 0;
    }

    /**
     * get Remote Ohpm Package
     *
     * @return RemoteOhpmPackage
     */
    public static RemoteOhpmPackage getRemoteOhpmPackage() {
        // The same package is returned whatever the operating system.
        return RemoteOhpmPackage.WINDOWS;
    }
}
