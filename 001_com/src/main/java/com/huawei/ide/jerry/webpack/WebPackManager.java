/*
 * Runs a Node.js webpack build of a module's lite JS pages as a background process and keeps it
 * running. The constructor reads the installed webpack's major version from its package.json.
 * runWebPack finds node, builds environment variables and a command line that depend on the module
 * type and the webpack version, and starts the process on the shared pool. It then blocks on a
 * semaphore until the output reports a compile result or the process ends. Gobbler threads read
 * the process streams and set isRunning. After the first successful run, a monitor thread restarts
 * the process whenever it exits, until killWebpack sets its exit flag or ten attempts in a row
 * fail.
 */
package com.huawei.ide.jerry.webpack;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.huawei.deveco.build.ohos.api.HvigorModuleBuildPathInfo;
import com.huawei.deveco.hos.tools.idea.common.path.BuildPathInfo;
import com.huawei.deveco.previewer.hos.util.PreviewUtil;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.ide.jerry.util.JerryUtils;
import com.huawei.ide.jerry.util.ProcessUtils;
import com.intellij.execution.process.OSProcessUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.SystemInfoRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.PathUtil;
import com.intellij.util.concurrency.Semaphore;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

/**
 * webpack 工具类
 */
public class WebPackManager implements Disposable {
    /**
     * A thread pool used to execute webpack commands.
     */
    public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(12, 16,
            5, TimeUnit.SECONDS, new LinkedBlockingDeque<>(),
            new ThreadFactoryBuilder().setNameFormat("webpack").build());

    private static final Logger LOG = Logger.getInstance(WebPackManager.class);

    /**
     * Webpack major version from which getCommand switches to the command form that passes options
     * after --env.
     */
    private static final int VERSION = 5;
    /**
     * Matches node -v output of exactly three dotted numbers after a leading v, such as
     * "v18.12.1".
     */
    private static final Pattern NODE_VERSION = Pattern.compile("^v\\d+(?:\\.\\d+){2}$");
    /**
     * Regex for String.split, so the dot is escaped to match a literal dot and not any character.
     */
    private static final String VERSION_INTERVAL = "\\.";

    /**
     * A single monitor instance per manager; a Thread can be started only once, which is why
     * runWebPack checks its state before starting it.
     */
    private final ProcessMonitor processMonitor = new ProcessMonitor();
    /**
     * Shared by the caller of runWebPack, the pool task and the gobbler threads: the caller waits
     * on it, and whichever event comes first releases it.
     */
    private final Semaphore semaphore = new Semaphore();
    private final Project myProject;
    /**
     * Volatile because it is written on a pool thread and read by the monitor thread and by
     * killWebpack.
     */
    private volatile Process liteProcess;
    /**
     * Set to true by a gobbler when a COMPILE RESULT line appears and read by runWebPack after the
     * semaphore opens; the monitor resets it before each restart.
     */
    private volatile boolean isRunning;
    private final ModuleModel myModule;
    private final String aceLoaderPath;
    /**
     * Stays -1 when webpack or its version cannot be found, and runWebPack then returns false at
     * once.
     */
    private int webPackVersion = -1;
    /**
     * myDeviceType, myComponent and myVariant are recorded by init on the first run and reused by
     * the monitor for restarts.
     */
    private String myDeviceType;
    private String myComponent;
    private String myVariant;

    /**
     * WebPackManager
     *
     * @param project project
     * @param module module
     */
    public WebPackManager(Project project, ModuleModel module) {
        myModule = module;
        myProject = project;
        String sdkJsPath = PreviewUtil.getSdkJSPath(myModule);
        // ace-loader is the working directory of the webpack process, and the command's
        // ./node_modules paths are relative to it.
        aceLoaderPath = PathUtil.toSystemIndependentName(
                sdkJsPath + File.separator + "build-tools" + File.separator + "ace-loader");

        String profilePath = Paths.get(aceLoaderPath, "node_modules", "webpack", "package.json").toString();
        File file = FileUtils.getFile(profilePath);
        // Returning early leaves webPackVersion at -1, which disables runWebPack.
        if (file == null || !file.exists()) {
            LOG.warn("The webpack is not installed.");
            return;
        }

        String profile = null;
        try {
            profile = FileUtils.readFileToString(file, "UTF-8");
        } catch (IOException e) {
            LOG.warn(e.toString());
        }
        if (StringUtil.isEmptyOrSpaces(profile)) {
            LOG.warn("The package.json file of webpack is empty.");
            return;
        }

        JSONObject jsonObject = JSON.parseObject(profile);
        String version = jsonObject.getString("version");
        if (version == null || version.length() <= 0) {
            LOG.warn("The current webpack version cannot be recognized.");
            return;
        }
        try {
            // Only the first character is parsed, so a version of "5.74.0" gives 5 and "4.46.0"
            // gives 4.
            webPackVersion = Integer.parseInt(version.substring(0, 1));
        } catch (NumberFormatException exception) {
            LOG.error("The webpack version is invalid" + exception.getMessage());
        }
    }

    /**
     * get WebPackManager instance
     *
     * @param project project
     * @return WebPackManager
     */
    public static WebPackManager getInstance(Project project) {
        // One manager per project, supplied by the platform's service container.
        return project.getService(WebPackManager.class);
    }

    /**
     * 运行 webpack构建JS
     *
     * @param deviceType 设备类型
     * @param component  模块名称
     * @param variant    产品版本
     * @param isRestart  线程是否重启
     * @return 是否运行 webpack构建JS 成功
     * @throws IOException 参数不合法异常
     */
    public boolean runWebPack(String deviceType, String component, String variant, boolean isRestart)
            throws IOException {
        if (webPackVersion == -1) {
            return false;
        }

        String nodePath = getNodePath();
        if (nodePath == null) {
            return false;
        }

        ProcessBuilder processBuilder = new ProcessBuilder();
        Map<String, String> environArgs = processBuilder.environment();

        HashMap<String, String> environmentArgs;
        // The environment differs only in where the build paths come from; both branches produce
        // the same set of keys.
        if (myModule instanceof HosModuleModel) {
            environmentArgs = getEnHosEnvironmentArgs("lite", nodePath, component, variant);
        } else {
            environmentArgs = getOhosEnvironment(nodePath, component);
        }
        // These values are laid over the inherited environment, so the child's Path gets node's
        // directory in front.
        environArgs.putAll(environmentArgs);
        // May throw IOException from locationCheck when an argument is rejected.
        List<String> commandList = getCommand(nodePath, deviceType);
        if (commandList.isEmpty()) {
            return false;
        }
        processBuilder.command(commandList);
        processBuilder.directory(new File(aceLoaderPath));
        LOG.info(processBuilder.command().toString());

        if (EXECUTOR.getActiveCount() > 12) {
            LOG.warn("The number of threads reaches the upper limit.");
            return false;
        }

        // Taken before the task is queued, and released by a COMPILE RESULT line, the process exit
        // or a start failure. waitFor below blocks until one of these happens.
        semaphore.down();
        // The task holds a pool thread for the whole life of the process, because executeProc
        // waits for it to exit.
        EXECUTOR.execute(() -> {
            try {
                liteProcess = processBuilder.start();
                executeProc(liteProcess);
            } catch (IOException | InterruptedException e) {
                LOG.warn("An I/O exception occurred when starting webpack.");
                // The check keeps a semaphore that was already released by another path from being
                // released twice.
                if (!semaphore.isUp()) {
                    semaphore.up();
                }
            }
        });

        semaphore.waitFor();
        // True only if a COMPILE RESULT line was seen, whether it reported success or failure; an
        // exit or a start failure alone leaves it false.
        if (isRunning) {
            // Cleared so that a monitor stopped by an earlier kill can restart the process again.
            processMonitor.isExit = false;
            // Restarts come from the monitor, which already has the recorded arguments and is
            // itself the running monitor.
            if (!isRestart) {
                init(deviceType, component, variant);
                if (processMonitor.getState() == Thread.State.NEW) {
                    processMonitor.start();
                }
            }
        }
        return isRunning;
    }

    private void init(String deviceType, String component, String variant) {
        myDeviceType = deviceType;
        myComponent = component;
        myVariant = variant;
    }

    /**
     * Returns the path of the node executable without any extension, or null when the configured
     * node home is not a directory.
     */
    private String getNodePath() {
        String nodeCachePath = JerryUtils.INSTANCE.getNodeHome();
        File nodeHome = FileUtils.getFile(nodeCachePath);

        if (nodeHome == null || !nodeHome.exists() || !nodeHome.isDirectory()) {
            LOG.warn("Node home is invalid.");
            return null;
        }

        // When node is not directly in the home, the bin subdirectory is used, as in Unix-style
        // installs.
        String nodeName = SystemInfoRt.isWindows ? "node.exe" : "node";
        if (!Files.exists(Path.of(nodeCachePath, nodeName))) {
            nodeHome = FileUtils.getFile(nodeCachePath, "bin");
        }

        String nodePath = null;
        try {
            // The name has no .exe; the command builders append it on Windows.
            nodePath = Paths.get(nodeHome.getCanonicalPath(), "node").toString();
        } catch (IOException e) {
            LOG.warn(e.toString());
        }
        return nodePath;
    }

    /**
     * Puts node's directory in front of the inherited Path value; with no inherited value, the
     * result is that directory alone.
     */
    private static String getChildPath(String nodePath) {
        String systemPath = System.getenv("Path");
        String nodeDir = new File(nodePath).getParent();
        return StringUtil.isEmpty(systemPath) ? nodeDir : nodeDir + File.pathSeparator + systemPath;
    }

    private List<String> getCommand(String nodePath, String deviceType) throws IOException {
        // For example, version 5 takes the new form and version 4 the old one.
        if (webPackVersion >= VERSION) {
            return getNewVersionCommand(nodePath, deviceType);
        }
        return getOldVersionCommand(nodePath, deviceType);
    }

    /**
     * webpack command for old webpack versions
     *
     * @param nodePath   node path
     * @param deviceType device type
     * @return command
     * @throws IOException invalid argument
     */
    private List<String> getOldVersionCommand(String nodePath, String deviceType) throws IOException {
        List<String> commandList = new ArrayList<>();
        commandList.add(nodePath + (SystemInfo.isWindows ? ".exe" : ""));
        String nodeVersion = getNodeVersion(nodePath);
        // Node 17 and later get --openssl-legacy-provider; an unreadable version gives "" and no
        // flag.
        if (needNodeAddOpenSSL(nodeVersion)) {
            commandList.add("--openssl-legacy-provider");
        }
        commandList.add("./node_modules/webpack/bin/webpack.js");

        // "lite" picks webpack.lite.config.js as the config file.
        HashMap<String, String> buildJsArgs = getBuildJsArgs(deviceType, "lite");
        locationCheck(buildJsArgs.values());
        // The order of the HashMap is unspecified, but each key is written just before its own
        // value, so the option pairs stay intact.
        for (Map.Entry<String, String> entry : buildJsArgs.entrySet()) {
            commandList.add(entry.getKey());
            commandList.add(StringUtil.notNullize(entry.getValue()));
        }
        return commandList;
    }

    /**
     * webpack command for webpack 5 and later
     *
     * @param nodePath   node path
     * @param deviceType device type
     * @return command
     * @throws IOException invalid argument
     */
    private List<String> getNewVersionCommand(String nodePath, String deviceType) throws IOException {
        List<String> commandList = new ArrayList<>();
        commandList.add(nodePath + (SystemInfo.isWindows ? ".exe" : ""));
        String nodeVersion = getNodeVersion(nodePath);
        if (needNodeAddOpenSSL(nodeVersion)) {
            commandList.add("--openssl-legacy-provider");
        }
        commandList.add("./node_modules/webpack/bin/webpack.js");
        commandList.add("--config");
        commandList.add("webpack.lite.config.js");

        // Every token after --env is a key=value pair and not a separate option.
        commandList.add("--env");
        commandList.add("deviceType=" + deviceType);
        commandList.add("buildMode=run");
        commandList.add("info-verbosity=none");
        commandList.add("note=false");
        commandList.add("sourceMap=none");
        commandList.add("logLevel=3");
        commandList.add("isPreview=false");
        // Only nodePath and deviceType are checked, since the other tokens are constants.
        List<String> checkArgs = new ArrayList<>();
        checkArgs.add(nodePath);
        checkArgs.add(deviceType);
        locationCheck(checkArgs);
        return commandList;
    }

    private boolean needNodeAddOpenSSL(String nodeVersion) {
        int[] node17 = {17};
        return isEqualOrGreater(nodeVersion, node17);
    }

    /**
     * Compares each dotted part in turn with rightVersions. For "18.12.1" against {17}, 18 differs
     * from 17 and is greater, so the result is true. For "17.0.0", all compared parts are equal
     * and the result is true. For "16.20.0" it is false.
     */
    private boolean isEqualOrGreater(String leftVersion, int[] rightVersions) {
        if (StringUtil.isEmpty(leftVersion)) {
            return false;
        }
        try {
            int[] leftVersions = Arrays.stream(leftVersion.split(VERSION_INTERVAL)).mapToInt(Integer::parseInt)
                    .toArray();
            for (int i = 0; i < rightVersions.length; i++) {
                // The left version has fewer parts than are being compared, so it counts as
                // smaller.
                if (leftVersions.length == i) {
                    return false;
                }
                if (leftVersions[i] != rightVersions[i]) {
                    return leftVersions[i] > rightVersions[i];
                }
            }
            return true;
        } catch (NumberFormatException e) {
            LOG.warn("Sdk version format failed.");
        }
        return false;
    }

    /**
     * Runs node -v and keeps the last line of output. On a read or start failure the version stays
     * "", and the method returns "".
     */
    private String getNodeVersion(String nodePath) {
        String version = "";
        try {
            Process process = new ProcessBuilder().command(nodePath, "-v").start();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    version = line;
                }
            } catch (IOException e) {
                throw e;
            }
        } catch (IOException e) {
            LOG.warn("get node version failed!");
        }
        // Strips the v, so "v18.12.1" becomes "18.12.1". Output in any other shape gives "".
        return NODE_VERSION.matcher(version).find() ? version.substring(1) : "";
    }

    /**
     * environment args config
     *
     * @param deviceType     设备类型
     * @param nodePath       节点路径
     * @param component      模块名称
     * @param variant        构建类型
     * @return 环境变量
     */
    private HashMap<String, String> getEnHosEnvironmentArgs(String deviceType, String nodePath, String component, String variant) {
        // Callers reach this only through the instanceof check in runWebPack.
        assert (myModule instanceof HosModuleModel);
        BuildPathInfo buildPath = new BuildPathInfo(((HosModuleModel) myModule).getModule());

        String modulePath = myModule.getModulePath();
        // Source directory of the component: <module>/src/main/js/<component>.
        String aceModuleRoot = PathUtil.toSystemDependentName(modulePath + File.separator + "src" + File.separator
            + "main" + File.separator + "js" + File.separator + component);
        // Output goes to the compiled assets directory for this variant and the "lite" device
        // type, under js/<component>.
        String buildPathCompiledAssetsDir = buildPath.getCompiledAssetsDir(variant, deviceType);
        String aceModuleBuild = Paths.get(buildPathCompiledAssetsDir, "js", component).toString();

        String compiledAssetsDir = buildPath.getJsManifest(variant);
        String aceManifestPath = Paths.get(compiledAssetsDir, component, "manifest.json").toString();

        // Both getEnHosEnvironmentArgs and getOhosEnvironment append the component name to the
        // super visual path.
        String aceSuperVisualPath = PathUtil.toSystemDependentName(PreviewUtil.getSuperVisual(myModule) + "/" + component);

        HashMap<String, String> hosEnvironArgs = new HashMap<>();
        hosEnvironArgs.put("Path", getChildPath(nodePath));
        hosEnvironArgs.put("aceModuleRoot", aceModuleRoot);
        hosEnvironArgs.put("aceModuleBuild", aceModuleBuild);
        hosEnvironArgs.put("aceManifestPath", aceManifestPath);
        hosEnvironArgs.put("watchMode", "true");
        hosEnvironArgs.put("hapMode", "false");
        hosEnvironArgs.put("img2bin", "true");
        hosEnvironArgs.put("aceSuperVisualPath", aceSuperVisualPath);
        return hosEnvironArgs;
    }

    /**
     * OHOS module get environment path
     *
     * @param nodePath node path
     * @param abilityName ability name
     * @return HashMap<String, String>
     */
    private HashMap<String, String> getOhosEnvironment(String nodePath, String abilityName) {
        // Unlike getEnHosEnvironmentArgs, the output and manifest locations come from the module's
        // build path info and do not depend on a variant.
        HvigorModuleBuildPathInfo buildPathInfo = new HvigorModuleBuildPathInfo(myModule);
        String modulePath = myModule.getModulePath();
        String aceModuleRoot = PathUtil.toSystemDependentName(modulePath + File.separator + "src" + File.separator
                + "main" + File.separator + "js" + File.separator + abilityName);
        String liteDeviceAssetsPath = buildPathInfo.getLiteDeviceAssetsPath();
        String aceModuleBuild = Paths.get(liteDeviceAssetsPath, "js", abilityName).toString();
        String manifestJsonPath = buildPathInfo.getManifestJsonPath();
        String aceManifestPath = Paths.get(manifestJsonPath, abilityName, "manifest.json").toString();
        String aceSuperVisualPath = PathUtil.toSystemDependentName(PreviewUtil.getSuperVisual(myModule) + "/" + abilityName);

        HashMap<String, String> ohosEnvironmentArgs = new HashMap<>();
        ohosEnvironmentArgs.put("Path", getChildPath(nodePath));
        ohosEnvironmentArgs.put("aceModuleRoot", aceModuleRoot);
        ohosEnvironmentArgs.put("aceModuleBuild", aceModuleBuild);
        ohosEnvironmentArgs.put("aceManifestPath", aceManifestPath);
        ohosEnvironmentArgs.put("watchMode", "true");
        ohosEnvironmentArgs.put("hapMode", "false");
        ohosEnvironmentArgs.put("img2bin", "true");
        ohosEnvironmentArgs.put("aceSuperVisualPath", aceSuperVisualPath);

        return ohosEnvironmentArgs;
    }

    /**
     * 获取buildjs参数
     *
     * @param device     设备类型
     * @param deviceType 配置文件类型
     * @return 参数
     */
    private HashMap<String, String> getBuildJsArgs(String device, String deviceType) {
        // Here deviceType picks the config file name, for example "lite" gives
        // webpack.lite.config.js, while device fills the --deviceType option.
        HashMap<String, String> buildJsArgs = new HashMap<>();
        String runType = "run";
        String config = "webpack." + deviceType + ".config.js";
        buildJsArgs.put("--config", config);
        buildJsArgs.put("--deviceType", device);
        buildJsArgs.put("--buildMode", runType);
        buildJsArgs.put("--info-verbosity", "none");
        buildJsArgs.put("--note", "false");
        buildJsArgs.put("--sourceMap", "none");
        buildJsArgs.put("--logLevel", "3");
        buildJsArgs.put("--isPreview", "false");
        return buildJsArgs;
    }

    /**
     * 构建文件参数位置校验
     *
     * @param args 传入参数
     * @throws IOException 抛出参数不合法异常
     */
    private void locationCheck(Collection<String> args) throws IOException {
        // Throws on the first argument that starts with a hyphen or contains the two-character
        // sequence "><"; a value starting with "-" is therefore never passed as an option value.
        String regEx = "^-|><";
        Pattern pattern = Pattern.compile(regEx);
        for (String arg: args) {
            if (pattern.matcher(arg).find()) {
                throw new IOException("Arg [" + arg + "] cannot contain the following character combinations: "
                                          + "{&&, &, ||, |, >, >>} or start with a hyphen (-).");
            }
        }
    }

    private void executeProc(Process proc) throws InterruptedException {
        // Both streams are drained on their own threads, started before waitFor, so the process
        // cannot stall on a full output pipe.
        BuildJsStreamGobbler errorGobbler = new BuildJsStreamGobbler(proc.getErrorStream(), System.err);
        BuildJsStreamGobbler outputGobbler = new BuildJsStreamGobbler(proc.getInputStream(), System.out);
        errorGobbler.start();
        outputGobbler.start();
        int exitVal = proc.waitFor();
        // A zero exit releases the semaphore only after all output has been handled below.
        if (exitVal != 0) {
            LOG.warn("The webpack process exits unexpectedly.");
            if (!semaphore.isUp()) {
                semaphore.up();
            }
        }
        // Joining ensures every line, including a COMPILE RESULT line printed just before exit,
        // has been handled before the final release.
        errorGobbler.join();
        outputGobbler.join();
        // Covers a zero exit with no result line, so the caller of runWebPack is never left
        // waiting.
        if (!semaphore.isUp()) {
            semaphore.up();
        }
    }

    /**
     * Disposable
     */
    @Override
    public void dispose() {
        // Releasing the project service kills any running webpack process tree.
        killWebpack();
    }

    /**
     * kill the webpack process and stop the monitor
     */
    public synchronized boolean killWebpack() {
        // Returns true when no live process exists; otherwise the result of killing the process
        // tree.
        boolean isKill = true;
        if (liteProcess != null && liteProcess.isAlive()) {
            // The exit flag is set before the kill, so the monitor ends its loop instead of
            // restarting the process it sees exit.
            processMonitor.setExit(true);
            isKill &= ProcessUtils.killProcessTree(OSProcessUtil.getProcessID(liteProcess));
            // A null process also makes the monitor's tryRunWebPack skip any restart.
            liteProcess = null;
        }
        return isKill;
    }

    /**
     * Reads one process stream line by line until it closes, logs stderr lines as warnings and
     * checks each line for a compile result.
     */
    class BuildJsStreamGobbler extends Thread {
        private final InputStream is;
        private final PrintStream os;

        private BuildJsStreamGobbler(InputStream is, PrintStream os) {
            super.setName("BuildJsStreamGobbler");
            this.is = is;
            this.os = os;
        }

        @Override
        public void run() {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Identity check on the target stream marks the gobbler created for the error
                    // stream.
                    if (os == System.err) {
                        LOG.warn("webpack error: " + line);
                    }
                    handleLog(line);
                }
            } catch (IOException x) {
                LOG.error("An I/O exception occurred while webpack is running.");
            }
        }

        /**
         * Either result line means webpack finished a compile and is running. A failure also shows
         * an error notification, and both results release the waiting caller.
         */
        private void handleLog(String line) {
            if (line.contains("COMPILE RESULT:SUCCESS")) {
                // isRunning is written before the release, so the caller sees it once waitFor
                // returns.
                isRunning = true;
                if (!semaphore.isUp()) {
                    semaphore.up();
                }
            }
            if (line.contains("COMPILE RESULT:FAIL")) {
                isRunning = true;
                JerryUtils.INSTANCE.notifyError("Compilation failed.", myProject, false);
                if (!semaphore.isUp()) {
                    semaphore.up();
                }
            }
        }
    }

    /**
     * Waits on the current process and, once it has exited, tries to start a new one with the
     * recorded arguments.
     */
    class ProcessMonitor extends Thread {
        private volatile boolean isExit;

        private ProcessMonitor() {
            super.setName("ProcessMonitor");
        }

        @Override
        public void run() {
            // Counts failed starts in a row; a successful start resets it to 0.
            int failCount = 0;
            while (!isExit) {
                // A local copy, because killWebpack or a restart may replace the field at any
                // time.
                Process process = liteProcess;
                if (process != null && process.isAlive()) {
                    try {
                        // Blocks until the current process exits; the loop then checks isExit
                        // before any restart.
                        process.waitFor();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                    continue;
                }
                boolean isSuccess = tryRunWebPack();
                if (!isSuccess) {
                    LOG.warn("Unable to start webpack.");
                    failCount++;
                } else {
                    failCount = 0;
                }
                // Ten failed starts in a row stop the monitor for good.
                if (failCount >= 10) {
                    isExit = true;
                }
            }
        }

        /**
         * Restarts only when an earlier process exists and has ended. After killWebpack the field
         * is null, and the method returns false.
         */
        private boolean tryRunWebPack() {
            boolean isSuccess = false;
            if (liteProcess != null && !liteProcess.isAlive()) {
                try {
                    // Cleared so that a true value left from the earlier run cannot report the new
                    // start as successful.
                    isRunning = false;
                    // With isRestart set to true, runWebPack keeps the recorded arguments and does
                    // not try to start this monitor again.
                    isSuccess = runWebPack(myDeviceType, myComponent, myVariant, true);
                } catch (IOException e) {
                    LOG.warn("An I/O exception occurred when starting webpack.");
                }
            }
            return isSuccess;
        }

        public void setExit(boolean isExit) {
            this.isExit = isExit;
        }
    }
}
