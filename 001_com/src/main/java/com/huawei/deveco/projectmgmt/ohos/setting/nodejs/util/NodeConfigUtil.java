/*
 * Finds a Node.js directory that holds both node and npm, checks their versions against supported
 * ranges, and saves a working path in the IDE property "ace.nodejs.path". getNodeCommand and
 * getCommandResult run the version checks as child processes. They put the node directory first on
 * PATH and read merged output on a separate reader thread, with a 30-second limit. findRealNodeDir
 * decides which directory actually holds both executables. findSystemNode asks where or which for
 * node and stores its answer in a static field, which checkNodeInstalledFast and cacheSystemPath()
 * read later without starting a process.
 */
package com.huawei.deveco.projectmgmt.ohos.setting.nodejs.util;

import com.google.common.base.CharMatcher;
import com.google.common.collect.Sets;
import com.huawei.deveco.sdkmanager.core.util.OsTypeUtil;
import com.huawei.deveco.projectmgmt.ohos.setting.nodejs.RemoteNodePackage;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.SystemInfoRt;
import com.intellij.util.EnvironmentUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang.CharUtils;

public class NodeConfigUtil {
    /**
     * The user home joined with "nodejs", with backslashes turned into forward slashes;
     * checkNodeInstalled tries it as the last candidate.
     */
    public static final String DEFAULT_DOWNLOAD_PATH = Path.of(System.getProperty("user.home"))
            .resolve("nodejs").toString().replace("\\", "/");

    private static final Logger LOG = Logger.getInstance(NodeConfigUtil.class);

    public static final String NPM = "npm";

    private static final String NODE = "node";

    private static final String NODE_WIN = "node.exe";

    private static final String NPM_WIN = "npm.cmd";

    private static final String WHERE = "where";

    private static final String WHICH = "which";

    private static final String THREAD_NAME = "NODE_CHECK";

    /**
     * Stands for a space inside one command token: getNodeCommand swaps it in for spaces in a
     * Windows path, and getCommandResult swaps it back after splitting on spaces.
     */
    private static final String BLANK = "______BLANK______";

    private static final String ARM64 = "arm64";

    /**
     * How many dot-separated numeric parts a valid version has, and how many compareVersion
     * compares.
     */
    private static final int VERSION_NUM = 3;

    /**
     * Result of the latest findSystemNode call; null before any call or when nothing was found.
     */
    private static String cacheSystemPath = null;

    /**
     * 提供对外接口
     */
    public static final String CHECK_KEY = "node.nocheck";

    /**
     * 获取远端nodejs资源
     *
     * @return RemoteNodePackage
     */
    public static RemoteNodePackage getRemoteNodePackage() {
        // Any OS that is neither Windows nor macOS gets the Linux package; on macOS only the
        // "arm64" architecture selects the ARM build.
        if (SystemInfoRt.isWindows) {
            return RemoteNodePackage.WINDOWS;
        } else if (SystemInfoRt.isMac) {
            if (ARM64.equals(OsTypeUtil.getOsArch())) {
                return RemoteNodePackage.MAC_ARM64;
            }
            return RemoteNodePackage.MAC;
        }
        return RemoteNodePackage.LINUX;
    }

    /**
     * Tries candidates in order: the saved property, then the node found on PATH, then
     * DEFAULT_DOWNLOAD_PATH. A fallback is retried only if it was not already the first candidate.
     * A first candidate with non-ASCII characters returns false at once, without trying the
     * others.
     */
    public static boolean checkNodeInstalled() {
        String cachePath = PropertiesComponent.getInstance().getValue("ace.nodejs.path");
        boolean isFindSystem = false;
        boolean isFindDefault = false;
        if (cachePath == null || cachePath.isEmpty()) {
            cachePath = NodeConfigUtil.findSystemNode();
            isFindSystem = true;
        }
        if (cachePath == null || cachePath.isEmpty()) {
            cachePath = NodeConfigUtil.DEFAULT_DOWNLOAD_PATH;
            isFindDefault = true;
        }
        if (cachePath.isEmpty()) {
            return false;
        }
        if (!CharMatcher.ascii().matchesAllOf(cachePath)) {
            return false;
        }
        // Only a path found by search, not one read from the property, needs saving, so the save
        // flag is set for the system or default candidate.
        boolean isInstalled = isNodeFileValid(cachePath, isFindSystem || isFindDefault);
        if (!isInstalled && !isFindSystem) {
            isInstalled = isNodeFileValid(NodeConfigUtil.findSystemNode(), true);
        }
        if (!isInstalled && !isFindDefault) {
            isInstalled = isNodeFileValid(NodeConfigUtil.DEFAULT_DOWNLOAD_PATH, true);
        }
        return isInstalled;
    }

    /**
     * Runs node -v and npm -v in the resolved directory. When both are in range and saving is
     * asked for, it saves the given path, not the resolved bin directory. A null path gives false.
     */
    private static boolean isNodeFileValid(String installNodePath, boolean shouldSaveCache) {
        boolean isInstalled = false;
        if (installNodePath != null) {
            File realNodeDir = findRealNodeDir(new File(installNodePath));
            if (realNodeDir == null) {
                return false;
            }
            String[] versions = getLocalNodeVersion(realNodeDir);
            isInstalled = nodeVersionIsInRange(versions[0]) && npmVersionIsInRange(versions[1]);
            if (isInstalled && shouldSaveCache) {
                PropertiesComponent.getInstance().setValue("ace.nodejs.path", installNodePath);
            }
        }
        return isInstalled;
    }

    /**
     * Checks only that the saved path, or else the last findSystemNode result, still holds node
     * and npm files. No process runs and versions are not checked, so an unsupported install still
     * returns true.
     */
    public static boolean checkNodeInstalledFast() {
        String cachePath = PropertiesComponent.getInstance().getValue("ace.nodejs.path");
        if (cachePath == null || cachePath.isEmpty()) {
            cachePath = cacheSystemPath;
        }
        if (cachePath == null || cachePath.isEmpty()) {
            return false;
        }
        File realNodeDir = findRealNodeDir(new File(cachePath));
        return realNodeDir != null;
    }

    /**
     * 判断node版本是否在支持的范围内
     *
     * @param nodeVersion node版本，以v开头
     * @return 是否在范围内
     */
    public static boolean nodeVersionIsInRange(String nodeVersion) {
        if (nodeVersion == null) {
            return false;
        } else {
            // Accepts v14.19.1 up to but not including v17.0.0, skipping the leading "v". E.g.
            // "v16.3.0": 16 > 14 gives 1 and 16 < 17 gives -1, so it is in range.
            return compareVersion(nodeVersion, "v14.19.1", 1) >= 0 &&
                    compareVersion(nodeVersion, "v17.0.0", 1) < 0;
        }
    }

    public static boolean npmVersionIsInRange(String npmVersion) {
        if (npmVersion == null) {
            return false;
        } else {
            // A lower bound only: 6.14.16 or newer, with no prefix to skip.
            return compareVersion(npmVersion, "6.14.16", 0) >= 0;
        }
    }

    /**
     * Drops the first ignoreStartNum characters of each string, then compares the first three dot
     * parts as integers, returning 1 or -1 at the first difference. A string shorter than
     * ignoreStartNum, or any part that is not an integer, gives 0. Each string is expected to have
     * at least three parts. E.g. "6.14.16" against "6.14.9": 6 and 14 are equal, then 16 > 9 gives
     * 1.
     */
    public static int compareVersion(String version1, String version2, int ignoreStartNum) {
        if (version1.length() < ignoreStartNum || version2.length() < ignoreStartNum) {
            return 0;
        }
        String[] versions1 = version1.substring(ignoreStartNum).split("\\.");
        String[] versions2 = version2.substring(ignoreStartNum).split("\\.");
        for (int i = 0; i < VERSION_NUM; i++) {
            try {
                if (Integer.parseInt(versions1[i]) == Integer.parseInt(versions2[i])) {
                    continue;
                } else if (Integer.parseInt(versions1[i]) >= Integer.parseInt(versions2[i])) {
                    return 1;
                } else {
                    return -1;
                }
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    private static boolean isValidNodeVersion(String nodeVersion) {
        // Node prints its version with a leading "v"; the rest must pass isValidVersion.
        if (nodeVersion == null || nodeVersion.isEmpty() || !nodeVersion.startsWith("v")) {
            return false;
        }
        return isValidVersion(nodeVersion.substring(1));
    }

    /**
     * True only for exactly three dot-separated integers: "6.14.16" passes, while "6.14" and
     * "6.14.x" fail.
     */
    private static boolean isValidVersion(String version) {
        if (version == null || version.isEmpty()) {
            return false;
        }
        String[] versions = version.split("\\.");
        if (versions.length != VERSION_NUM) {
            return false;
        }
        boolean isValid = true;
        try {
            for (int i = 0; i < VERSION_NUM; i++) {
                Integer.parseInt(versions[i]);
            }
        } catch (NumberFormatException e) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * 获取本地node和npm的版本
     * 同时检测输入目录和输入目录下bin目录，输入目录下必须包含node和npm
     * 优先查找输入目录，如果为空或失败，再查找输入目录下bin目录
     *
     * @param nodeDir 查找目录
     * @return version[0] is node版本
     * version[1] is npm版本
     */
    public static String[] getLocalNodeVersionSmart(File nodeDir) {
        File realNodeDir = findRealNodeDir(nodeDir);
        if (realNodeDir == null) {
            return new String[]{null, null};
        }
        return getLocalNodeVersion(realNodeDir);
    }

    /**
     * Returns two nulls when the path is invalid or either output is not a valid version. npm runs
     * only after node has answered validly, so both slots are filled together or not at all.
     */
    private static String[] getLocalNodeVersion(File nodeDir) {
        String[] versions = new String[]{null, null};
        try {
            // 校验路径是否合法
            nodeDir.toPath();
        } catch (InvalidPathException e) {
            return versions;
        }
        String nodeFileName = SystemInfoRt.isWindows ? NODE_WIN : NODE;
        String npmFileName = SystemInfoRt.isWindows ? NPM_WIN : NPM;
        String nodeVersion = getNodeCommand(nodeDir, nodeFileName, "-v");
        if (isValidNodeVersion(nodeVersion)) {
            String npmVersion = getNodeCommand(nodeDir, npmFileName, "-v");
            if (isValidVersion(npmVersion)) {
                versions[0] = nodeVersion;
                versions[1] = npmVersion;
            }
        }
        return versions;
    }

    /**
     * Returns originDir when it directly holds node and npm files (node.exe and npm.cmd on
     * Windows). Otherwise, on non-Windows systems only, it returns the bin subdirectory if that
     * holds both, else null. E.g. "/opt/node" with "/opt/node/bin/node" and "/opt/node/bin/npm"
     * yields "/opt/node/bin".
     */
    public static File findRealNodeDir(File originDir) {
        String nodeFileName = SystemInfoRt.isWindows ? NODE_WIN : NODE;
        String npmFileName = SystemInfoRt.isWindows ? NPM_WIN : NPM;
        File realNodeDir = null;
        File nodeFile;
        File npmFile;
        Path originPath;
        // 校验路径是否合法
        try {
            originPath = originDir.toPath();
        } catch (InvalidPathException e) {
            return null;
        }
        nodeFile = originPath.resolve(nodeFileName).toFile();
        npmFile = originPath.resolve(npmFileName).toFile();
        if (nodeFile.exists() && nodeFile.isFile() && npmFile.exists() && npmFile.isFile()) {
            realNodeDir = originDir;
        } else if (!SystemInfoRt.isWindows) {
            nodeFile = originPath.resolve("bin").resolve(nodeFileName).toFile();
            npmFile = originPath.resolve("bin").resolve(npmFileName).toFile();
            if (nodeFile.exists() && nodeFile.isFile() && npmFile.exists() && npmFile.isFile()) {
                realNodeDir = originDir.toPath().resolve("bin").toFile();
            }
        }
        return realNodeDir;
    }

    /**
     * Returns the last output line of fileName run with args, or null when the directory or file
     * is missing, or the command printed nothing or failed.
     */
    public static String getNodeCommand(File nodeDir, String fileName, String args) {
        if (!nodeDir.exists() || !nodeDir.isDirectory()) {
            return null;
        }
        String filePath = "";
        try {

            if (!new File(nodeDir, fileName).exists()) {
                return null;
            }
            if (SystemInfoRt.isWindows) {
                // On Windows the absolute canonical path is used, with spaces masked so that
                // "C:\Program Files\nodejs\node.exe" stays one token.
                filePath = new File(nodeDir, fileName).getCanonicalPath().replace(" ", BLANK);
            } else {
                // Elsewhere a relative "./node" path is used, which resolves against nodeDir
                // because getCommandResult sets it as the working directory.
                filePath = "." + File.separator + fileName;
            }
        } catch (IOException e) {
            return null;
        }
        HashMap<String, String> npmConfigGetEnv = new HashMap<>();
        addCommonNpmCmdEnv(npmConfigGetEnv);
        // Puts nodeDir first on the child's PATH, so any node the child looks up through PATH
        // resolves here first.
        addNodeHomeToEnvIfNeed(npmConfigGetEnv, nodeDir.toPath().toString());
        String command = String.format(Locale.ENGLISH, "%s %s", filePath, args);
        String result = getCommandResult(nodeDir, command, npmConfigGetEnv);
        LOG.info(String.format(Locale.ENGLISH, "result==%s", result));
        if (result.isEmpty()) {
            return null;
        }
        // Only the last line is kept, e.g. output "notice\n6.14.16" yields "6.14.16".
        String[] results = result.split("\n");
        if (results.length > 0) {
            return results[results.length - 1];
        }
        return result;
    }

    private static void addCommonNpmCmdEnv(Map<String, String> env) {
        // NO_UPDATE_NOTIFIER makes npm skip its update notice, which would otherwise add lines to
        // the captured output.
        env.put("NO_UPDATE_NOTIFIER", "true");
    }

    /**
     * Returns the trimmed merged output of the command. It returns "" on a 30-second timeout, a
     * nonzero exit code or any exception, so callers test for an empty string instead of catching
     * errors.
     */
    public static String getCommandResult(File directory, String command, Map<String, String> env) {
        LOG.info("command=" + command);
        String commandResult = "";
        StringBuilder builder = new StringBuilder();
        try {
            // Spaces separate arguments, and BLANK inside a token turns back into a space, so a
            // masked Windows path followed by "-v" gives two arguments.
            String[] params = command.split(" ");
            for (int i = 0; i < params.length; i++) {
                params[i] = params[i].replace(BLANK, " ");
            }
            ProcessBuilder processBuilder = new ProcessBuilder(params);
            if (env != null) {
                processBuilder.environment().putAll(env);
            }
            // Merging error output into standard output lets one reader drain both, so the child
            // cannot block on a full error pipe.
            processBuilder.redirectErrorStream(true);
            if (directory != null) {
                processBuilder.directory(directory);
            }
            Process process = processBuilder.start();
            boolean[] readEnd = new boolean[]{false};
            // Reading on another thread keeps the pipe drained while this thread waits for the
            // exit.
            readResultByThread(readEnd, process, builder);
            if (!process.waitFor(30L, TimeUnit.SECONDS)) {
                LOG.warn("execute command " + command + " time out!");
                process.destroy();
                // commandResult is still empty here, so a timeout yields "".
                return commandResult.trim();
            }
            // The process can exit before all its output is read, so the builder is used only
            // after the reader signals end of stream.
            waitReadEnd(readEnd);
            if (process.exitValue() == 0) {
                commandResult = builder.toString();
            } else {
                LOG.warn("command exit value=" + process.exitValue());
                LOG.warn(builder.toString());
            }
        } catch (Throwable throwable) {
            LOG.warn(throwable);
        }
        return commandResult.trim();
    }

    /**
     * Sets the PATH-like variable in env to nodeHome followed by the current PATH, with each entry
     * normalized and entries that are not valid paths dropped. E.g. with ":" as separator, PATH
     * "/usr/bin:/opt/x/../bin" and nodeHome "/n" give "/n:/usr/bin:/opt/bin". A null nodeHome
     * leaves env unchanged.
     */
    public static void addNodeHomeToEnvIfNeed(Map<String, String> env, String nodeHome) {
        if (nodeHome != null) {
            String pathKey = com.huawei.deveco.sdkmanager.core.util.OsTypeUtil.getEnvPathVariable();
            String envSeparator = com.huawei.deveco.sdkmanager.core.util.OsTypeUtil.getEnvPathSeparator();
            String pathValue = Arrays.stream(System.getenv(pathKey).split(envSeparator))
                    .map(path -> {
                        try {
                            return Paths.get(path).normalize().toString();
                        } catch (InvalidPathException e) {
                            return "";
                        }
                    })
                    .filter(StringUtil::isNotEmpty)
                    .collect(Collectors.joining(envSeparator));
            env.put(pathKey, nodeHome + envSeparator + pathValue);
        }
    }

    /**
     * Rechecks the flag every 50 ms and ignores interrupts, so it returns only once readResult has
     * finished.
     */
    private static void waitReadEnd(boolean[] readEnd) {
        synchronized (readEnd) {
            while (!readEnd[0]) {
                try {
                    readEnd.wait(50L);
                } catch (InterruptedException e) {
                    // 继续等待读取线程结束
                }
            }
        }
    }

    /**
     * The one-element array is both the shared done flag and the lock that readResult and
     * waitReadEnd synchronize on; errors thrown by the thread are only logged.
     */
    private static void readResultByThread(boolean[] readEnd, Process process, StringBuilder builder) {
        Thread thread = new Thread(THREAD_NAME) {
            @Override
            public void run() {
                readResult(readEnd, process, builder);
            }
        };
        thread.setUncaughtExceptionHandler((thisThread, throwable) -> LOG.warn(throwable));
        thread.start();
    }

    /**
     * The flag is set in finally, so a read error still releases waitReadEnd.
     */
    private static void readResult(boolean[] readEnd, Process process, StringBuilder builder) {
        try (BufferedReader br = new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = br.readLine()) != null) {
                builder.append(line + "\n");
            }
        } catch (IOException e) {
            LOG.warn(e);
        } finally {
            synchronized (readEnd) {
                readEnd[0] = true;
                readEnd.notifyAll();
            }
        }
    }

    /**
     * 按系统要求查找
     *
     * @return 可用node 地址
     */
    public static String findSystemNode() {
        // Runs where on Windows or which elsewhere, using the IDE's environment map. It checks at
        // most the first three reported lines and returns the first whose parent directory holds
        // node and npm, as a canonical path with forward slashes.
        String command = SystemInfoRt.isWindows ? WHERE : WHICH;
        String param = SystemInfoRt.isWindows ? NODE_WIN : NODE;
        String nodePath = NodeConfigUtil.getCommandResult(null, command + " " + param, EnvironmentUtil.getEnvironmentMap());
        if (nodePath.isEmpty()) {
            return null;
        }
        String[] results = nodePath.split("\n");
        String returnPath = null;
        for (int i = 0; i < results.length && i < 3; i++) {
            String line = results[i];
            if (line.length() > 0) {
                File nodeFile = new File(line);
                // The parent of the reported executable is the candidate, e.g.
                // "/usr/local/bin/node" gives "/usr/local/bin".
                File realNodeFile = NodeConfigUtil.findRealNodeDir(nodeFile.getParentFile());
                try {
                    if (realNodeFile != null) {
                        returnPath = realNodeFile.getCanonicalPath().replace("\\", "/");
                        break;
                    }
                } catch (IOException exception) {
                    LOG.warn("IOException, find next SystemNode.", exception);
                }
            }
        }
        // Stored even when null, so a failed search clears the earlier result that
        // checkNodeInstalledFast reads.
        cacheSystemPath = returnPath;
        return returnPath;
    }

    /**
     * 调用上一个方法后可调用此方法快速返回上一个结果。
     *
     * @return 可用node 地址
     */
    public static String cacheSystemPath() {
        // Null until findSystemNode has run.
        return cacheSystemPath;
    }

    /**
     * 检查路径是否只包含英文、数字、_-.和路径分隔符（Windows下还允许:）
     *
     * @param path 路径
     * @return 是否合法
     */
    public static boolean validateCharacters(String path) {
        // E.g. "/home/dev/node-v16" passes but "/home/dev/my node" fails on the space; an empty
        // path passes.
        Set<Character> chars = Sets.newHashSet('_', '-', '.', File.separatorChar);
        if (SystemInfo.isWindows) {
            chars.add(':');
        }
        for (char aChar : path.toCharArray()) {
            if (!CharUtils.isAsciiAlphanumeric(aChar) && !chars.contains(aChar)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Windows only. It runs "npm.cmd prefix -g" in nodeDir, with the space splitting the arguments
     * in two. If the global prefix is an existing directory other than nodeDir and holds
     * node_modules/npm/bin/npm-cli.js, it returns that npm package directory; otherwise it returns
     * null.
     */
    public static String getInvalidPrefixNpm(File nodeDir) {
        if (!SystemInfoRt.isWindows) {
            return null;
        }
        String prefix = getNodeCommand(nodeDir, NPM_WIN, "prefix -g");
        if (prefix == null) {
            return null;
        }
        File prefixFile = new File(prefix);
        try {
            if (!prefixFile.exists() || prefixFile.getCanonicalPath().equals(nodeDir.getCanonicalPath())) {
                return null;
            }
            File npmCliFile = prefixFile.toPath().resolve(Paths.get("node_modules", "npm", "bin", "npm-cli.js"))
                    .toFile();
            if (!npmCliFile.exists()) {
                return null;
            }
            // Two parents up from npm-cli.js: first bin, then the npm directory.
            return npmCliFile.getParentFile().getParentFile().getCanonicalPath();
        } catch (IOException | UnsupportedOperationException | SecurityException e) {
            LOG.warn(e);
        }
        return null;
    }
}
