/*
 * Wraps another InstallTask and adds an npm dependency install between its prepare and complete
 * steps, passing identity, listeners and settings through to the wrapped task. prepare runs the
 * wrapped prepare, then doNpmInstall. That step shows an animated status on a shared scheduler,
 * locates the npm executable, and checks for package.json in the folder chosen by the subclass. It
 * then probes the npm version to decide on compatibility settings and finally runs npm install as
 * a cancellable child process whose output is streamed into progress. Failures come out as
 * ComponentException with a distinct TaskCode per cause, and cancellation as
 * ProgressCancelException.
 */
package com.huawei.deveco.sdkmanager.core.task;

import com.huawei.deveco.common.npm.NpmEnvUtil;
import com.huawei.deveco.sdkmanager.core.bundle.BundleMessage;
import com.huawei.deveco.sdkmanager.core.bundle.SdkCoreMessageBundle;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.exception.ComponentException;
import com.huawei.deveco.sdkmanager.core.exception.ProgressCancelException;
import com.huawei.deveco.sdkmanager.core.exception.SdkJsNpmException;
import com.huawei.deveco.sdkmanager.core.impl.CancellableManager;
import com.huawei.deveco.sdkmanager.core.impl.SingleScheduleTask;
import com.huawei.deveco.sdkmanager.core.util.ComponentVersionUtil;
import com.huawei.deveco.sdkmanager.core.util.OsTypeUtil;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;
import com.huawei.deveco.sdkmanager.core.util.UrlUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public abstract class NpmInstallTask extends AbstractComponentTask implements InstallTask {
    /**
     * Minimum gap in milliseconds between two sub-text updates from ordinary npm output lines.
     */
    private static final long LOG_PRINT_INTERVAL = 500L;

    /**
     * Delay in milliseconds between steps of the "Please wait" dot animation.
     */
    private static final long NPM_ANIMATION_INTERVAL = 500L;

    /**
     * Only npm versions strictly above this one get the compatibility settings; 7.0.0 itself does
     * not.
     */
    private static final String NPM_ADD_COMPATIBLE_CONFIG_LOWEST_VERSION = "7.0.0";

    /**
     * Used with matches(), so the whole trimmed npm -v output must be three dot-separated numbers
     * such as 8.1.0; any extra text fails the match.
     */
    private static final Pattern NPM_VERSION_PATTERN = Pattern.compile("\\d+\\.\\d+\\.\\d+");

    private static final String PACKAGE_LOCK_FILE_NAME = "package-lock.json";

    /**
     * The wrapped task that does the real component install; every lifecycle and accessor call
     * here ends up on it.
     */
    private final InstallTask installTask;

    /**
     * create NpmInstallTask
     *
     * @param installTask InstallTask
     */
    public NpmInstallTask(final InstallTask installTask) {
        this.installTask = installTask;
    }

    /**
     * The wrapped prepare runs first; the npm step afterwards fails unless package.json is then
     * present in the run folder.
     */
    @Override
    public void prepare(final Progress progress) throws ComponentException, ProgressCancelException {
        // step 1: abstract instance prepare
        installTask.prepare(progress.createSubProgress(0.5));

        // step 2: npm install dependencies
        doNpmInstall(progress.createSubProgress(0.8));
    }

    /**
     * Nothing npm-related happens here; completion is entirely the wrapped task's.
     */
    @Override
    public void complete(final Progress progress) throws ComponentException, ProgressCancelException {
        // step 3: abstract instance complete.
        installTask.complete(progress.createSubProgress(1.0));
    }

    /**
     * Like the accessors below, this returns the wrapped task's value, so this wrapper has no
     * state of its own beyond that task.
     */
    @Override
    public Path getSdkRoot() {
        return installTask.getSdkRoot();
    }

    @Override
    public Component getComponent() {
        return installTask.getComponent();
    }

    @Override
    public void registerListener(final TaskStateChangeListener listener) {
        installTask.registerListener(listener);
    }

    @Override
    public Collection<TaskStateChangeListener> getListeners() {
        return installTask.getListeners();
    }

    /**
     * create cmd process
     *
     * @param workDir       work dir
     * @param env           environment variable
     * @param cmd           cmd
     * @return {@link Process}
     * @throws IOException IOException
     * @throws InterruptedException InterruptedException
     */
    protected Process createProcess(final String workDir, final Map<String, String> env, final String... cmd) throws IOException, InterruptedException {
        // stdout and stderr are merged so one reader drains both; the extra variables are added on
        // top of the environment the builder inherits.
        final ProcessBuilder processBuilder = new ProcessBuilder(cmd).directory(new File(workDir));
        //将错误流和输入流合并
        processBuilder.redirectErrorStream(true);
        processBuilder.environment().putAll(env);
        final ProcessBuilder npmProgress = NpmEnvUtil.wrapNpmCommand(processBuilder);
        return npmProgress.start();
    }

    /**
     * npm 版本大于7时，添加兼容配置
     *
     * @param env           环境变量
     * @param npmBinPath    npm可执行文件路径
     * @param workDir       工作目录
     * @throws IOException IOException
     * @throws InterruptedException InterruptedException
     */
    protected void addCompatibleLaterNodeVersionConfig(final Map<String, String> env, final String npmBinPath, final String workDir) throws IOException, InterruptedException {
        // npm -v runs in the same folder and with the same environment as the later install, so a
        // user config set in env also applies to the probe.
        final Process process = createProcess(workDir, env, createNpmVersionCmd(npmBinPath));
        // The output is read fully before waitFor, so the child can't stall on a full output pipe.
        final String npmVersion = readStringFromCmd(process);
        final int status = process.waitFor();
        // All three checks must pass: exit code 0, output like 8.19.2, and a version above 7.0.0.
        // A failed probe, a version such as 6.14.0, or unexpected output leaves env and the lock
        // files untouched.
        if (status == 0 && NPM_VERSION_PATTERN.matcher(npmVersion).matches() && ComponentVersionUtil.compare(npmVersion, NPM_ADD_COMPATIBLE_CONFIG_LOWEST_VERSION) > 0) {
            // npm reads npm_config_* environment variables as settings, so this turns on
            // legacy-peer-deps for the install that follows.
            env.put("npm_config_legacy_peer_deps", "true");

            // 将package-lock.json中的resolved字段置为false
            processPackageLock(workDir);
        }
    }

    private String[] createNpmVersionCmd(final String npmBinPath) {
        final List<String> commandList = new ArrayList<>();
        commandList.add(npmBinPath);
        commandList.add("-v");
        return commandList.toArray(new String[0]);
    }

    /**
     * readAllBytes returns only once the child closes its output, and trim strips the trailing
     * newline so the version pattern can match.
     */
    private String readStringFromCmd(final Process process) throws IOException {
        try (InputStream is = process.getInputStream()) {
            return new String(is.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }

    private void processPackageLock(final String acePath) throws IOException {
        // Files.walk goes through the whole tree under the run folder, so any package-lock.json in
        // a subfolder is rewritten too.
        try (Stream<Path> pathStream = Files.walk(Path.of(acePath))) {
            final List<Path> packageLockFiles = pathStream.filter(path -> PACKAGE_LOCK_FILE_NAME.equals(path.getFileName().toString())).toList();
            for (final Path packageLockFile : packageLockFiles) {
                final String oldContent = Files.readString(packageLockFile);
                // Since the dot doesn't match a newline, everything from "resolved" to the end of
                // that line is replaced. A line like "resolved": "<url>", becomes "resolved":
                // false,.
                final String newContent = oldContent.replaceAll("\"resolved\".+", "\"resolved\": false,");
                Files.writeString(packageLockFile, newContent, StandardOpenOption.TRUNCATE_EXISTING);
            }
        }
    }

    /**
     * stop process
     *
     * @param process process
     * @param progress progress
     */
    protected void stopProcess(final Process process, final Progress progress) {
        // The three streams are closed before the forced kill; a failed close is only logged, so
        // destroyForcibly is always reached. The alive status can still be true right after,
        // because destroyForcibly doesn't wait for the process to exit.
        progress.info("terminating cmd begin");
        closeQuietly(process.getInputStream(), "input", progress);
        closeQuietly(process.getErrorStream(), "error", progress);
        closeQuietly(process.getOutputStream(), "output", progress);
        process.destroyForcibly();
        progress.warn("alive status " + process.isAlive());
        progress.info("terminating cmd finished");
    }

    /**
     * do npm install
     *
     * @param progress progress
     * @throws ComponentException       ComponentException
     * @throws ProgressCancelException  ProgressCancelException
     */
    private void doNpmInstall(final Progress progress) throws ComponentException, ProgressCancelException {
        // Frames of the trailing-dot animation, shown in turn after "Please wait".
        final String[] animationArr = new String[]{"", ".", "..", "..."};

        // The frame index is touched from the scheduler thread, so it is kept in an AtomicInteger.
        final AtomicInteger index = new AtomicInteger(0);
        try {
            // The animation runs on the shared SingleScheduleTask instance, and the finally block
            // cancels that same instance whichever way this method leaves.
            SingleScheduleTask.getInstance().scheduleWithFixedDelay(() -> {
                        progress.setText(StringUtil.format("Installing {} dependencies... Please wait{}",
                                this.getComponent().getDisplayName(), animationArr[index.get()]));
                        // The index goes 0, 1, 2, 3 and then back to 0, so it never runs past the
                        // last frame.
                        if (index.get() == animationArr.length - 1) {
                            index.set(0);
                        } else {
                            index.addAndGet(1);
                        }
                    },
                    NPM_ANIMATION_INTERVAL, TimeUnit.MILLISECONDS);
            // A false result covers both a failed and a cancelled install; the cancel flag on
            // progress tells them apart.
            if (!installDependencies(getSdkSettings().getNpmHome(), getSdkSettings().getNpmConfig(), progress)) {
                if (progress.isCancelled()) {
                    // npm install command was interrupted, throw cancelled component exception
                    throw new ProgressCancelException(StringUtil.format("Install {} dependencies cancelled.", this.getComponent().getDisplayName()));
                }
                // NPM_INSTALL_FAILED_1 means npm ran but did not succeed; the fix text carries a
                // help link built from the GRS service in the SDK settings.
                throw new ComponentException(TaskCode.NPM_INSTALL_FAILED_1, new ErrorTipImpl(
                        SdkCoreMessageBundle.bundleMessage("install.npm.dependencies.fail.msg", this.getComponent().getDisplayName()),
                        SdkCoreMessageBundle.bundleMessage("install.npm.dependencies.fail.reason"),
                        SdkCoreMessageBundle.bundleMessage("install.npm.dependencies.fail.fix", UrlUtil.getHelpUrl(getSdkSettings().getGrsService()),
                                SdkCoreMessageBundle.bundleMessage("help.npm").getLocalizedMessage())));
            }
        } catch (SdkJsNpmException e) {
            // Only SdkJsNpmException is turned into NPM_INSTALL_FAILED_4 here. A
            // ComponentException from locating npm or checking package.json passes through
            // unchanged.
            progress.warn(e.getMessage());
            BundleMessage solution = SdkCoreMessageBundle.bundleMessage("install.npm.executeCommandFailed.fix", System.lineSeparator());
            // When the system property sdk-cli is exactly "true", the fix text is the command-line
            // variant.
            if ("true".equals(System.getProperty("sdk-cli"))) {
                solution = SdkCoreMessageBundle.bundleMessage("install.npm.executeCommandFailed.fix.cli", System.lineSeparator());
            }
            throw new ComponentException(TaskCode.NPM_INSTALL_FAILED_4, new ErrorTipImpl(
                    SdkCoreMessageBundle.bundleMessage("install.npm.executeCommandFailed.reason"),
                    solution));
        } finally {
            SingleScheduleTask.getInstance().cancel();
        }
    }

    /**
     * The order matters: npm is located and package.json checked before anything runs, so a
     * missing tool or file fails fast with its own TaskCode.
     */
    private boolean installDependencies(final String nodeJsPath, final String npmConfig, final Progress progress) throws SdkJsNpmException, ComponentException {
        progress.setText(StringUtil.format("Installing {} dependencies... Please wait.", this.getComponent().getDisplayName()));
        progress.setSubText("");
        progress.info(StringUtil.format("Installing {} dependencies..."), this.getComponent().getDisplayName());
        // Get full path of npm execute file.
        final String npmFilePath = getNpmExecFile(nodeJsPath);
        // Directory in which 'npm install' runs
        final String acePath = getRunNpmInstallPath();
        // Verify the package.json file exists
        verifySdkJs(acePath);
        try {
            final boolean isInstallExecuted = npmInstall(npmFilePath, acePath, npmConfig, progress);
            if (isInstallExecuted) {
                progress.info("'npm install' executed");
            }
            return isInstallExecuted;
        } catch (IOException | ExecutionException e) {
            throw new SdkJsNpmException("Unable to run the 'npm install' command. " + e.getMessage());
        } catch (InterruptedException e) {
            throw new SdkJsNpmException("Execution of the 'npm install' command was interrupted. " + e.getMessage());
        }
    }

    /**
     * @param nodeJsPath 即npm安装的本地目录.
     * 分别在路径A/B下查找npm可执行文件。A为nodeJsPath目录，B为nodeJsPath的bin子目录(适用于linux/mac)
     * @return npm execute file
     * @throws ComponentException ComponentException
     */
    private String getNpmExecFile(final String nodeJsPath) throws ComponentException {
        // 1.no set npm install executable path, use npm registered to environment variables
        if (StringUtil.isEmpty(nodeJsPath)) {
            // With no configured folder, the bare name npm or npm.cmd is returned and left to the
            // system PATH to resolve.
            return getNpmExecName();
        }
        // 2.1 The specified path is passed in.
        final Path npmParentPath = Paths.get(nodeJsPath);
        final String npmExecName = getNpmExecName();
        // The first candidate is the executable directly inside the configured folder.
        Path fullNpmExecPath = npmParentPath.resolve(npmExecName);
        if (!Files.exists(fullNpmExecPath)) {
            // 2.2 If it is not a full path any , it might be specified npm installation path on Linux.
            if (!OsTypeUtil.isWindows()) {
                // Off Windows a second candidate under bin is tried; for a folder /opt/node that
                // means /opt/node/npm, then /opt/node/bin/npm. On Windows only npm.cmd in the
                // folder itself is checked.
                fullNpmExecPath = npmParentPath.resolve("bin").resolve(npmExecName);
                if (Files.exists(fullNpmExecPath)) {
                    return fullNpmExecPath.normalize().toString();
                }
            }
            // 2.3 if not found after check other path, throw component exception
            throwNpmNotFoundException(fullNpmExecPath.normalize().toString(), nodeJsPath);
        }
        // This is reached only when the first candidate exists, since the not-found branch either
        // returns or throws.
        return fullNpmExecPath.normalize().toString();
    }

    /**
     * Always throws; the reason text names the last path tried along with the configured folder.
     */
    private void throwNpmNotFoundException(final String npmFileName, final String nodeJsPath) throws ComponentException {
        throw new ComponentException(TaskCode.NPM_INSTALL_FAILED_2, new ErrorTipImpl(
                SdkCoreMessageBundle.bundleMessage("install.npm.NpmFileNotFound.msg"),
                SdkCoreMessageBundle.bundleMessage("install.npm.NpmFileNotFound.reason", npmFileName, nodeJsPath),
                SdkCoreMessageBundle.bundleMessage("install.npm.NpmFileNotFound.fix", UrlUtil.getHelpUrl(getSdkSettings().getGrsService()),
                        SdkCoreMessageBundle.bundleMessage("help.npm").getLocalizedMessage())));
    }

    /**
     * get run path of npm install command.
     *
     * @return run path
     * @throws ComponentException ComponentException
     */
    abstract protected String getRunNpmInstallPath() throws ComponentException;

    /**
     * package.json must be a regular file in the run folder; a missing file, or a folder of that
     * name, fails with NPM_INSTALL_FAILED_3.
     */
    private void verifySdkJs(final String acePath) throws ComponentException {
        if (!new File(acePath + File.separator + "package.json").isFile()) {
            throw new ComponentException(TaskCode.NPM_INSTALL_FAILED_3, new ErrorTipImpl(
                    SdkCoreMessageBundle.bundleMessage("install.npm.SdkPackageJsonNotFound.msg"),
                    SdkCoreMessageBundle.bundleMessage("install.npm.SdkPackageJsonNotFound.reason"),
                    SdkCoreMessageBundle.bundleMessage("install.npm.SdkPackageJsonNotFound.fix")));
        }
    }

    /**
     * 执行 npm install
     *
     * @param npmFilePath npm 文件路径
     * @param acePath     ace 构建工具路径
     * @return boolean
     * @throws InterruptedException InterruptedException
     * @throws IOException          IOException
     * @throws ExecutionException   ExecutionException
     */
    private boolean npmInstall(final String npmFilePath, final String acePath, final String npmConfig, final Progress progress) throws InterruptedException, IOException, ExecutionException {
        progress.info("Running 'npm install'...");
        // A fresh map per run, so settings from an earlier run do not carry over.
        final Map<String, String> env = new HashMap<>();
        if (StringUtil.isNotEmpty(npmConfig)) {
            // npm reads this variable as the path of its user config file, so a configured npmrc
            // replaces the default one.
            env.put("npm_config_userconfig", npmConfig);
        }
        // This must come before the install process is built, because it may add a variable to env
        // and rewrite the lock files that npm install reads.
        addCompatibleLaterNodeVersionConfig(env, npmFilePath, acePath);

        return runCmd(progress, createProcess(acePath, env, getNpmInstallCmd(npmFilePath)));
    }

    /**
     * Fetch retries wait 10000 to 15000 milliseconds and happen once; -d raises npm's log level to
     * info, which produces the npm info lines isImportantLog filters.
     */
    private String[] getNpmInstallCmd(final String npmFilePath) {
        final List<String> commandList = new ArrayList<>();
        commandList.add(npmFilePath);
        commandList.add("install");
        commandList.add("--fetch-retry-mintimeout=10000");
        commandList.add("--fetch-retry-maxtimeout=15000");
        commandList.add("--fetch-retries=1");
        commandList.add("-d");
        return commandList.toArray(new String[0]);
    }

    /**
     * run cmd
     *
     * @param progress progress
     * @param process  process
     * @return run result
     * @throws InterruptedException InterruptedException
     * @throws ExecutionException   ExecutionException
     */
    protected boolean runCmd(final Progress progress, final Process process) throws InterruptedException, ExecutionException {
        // The body is handed to CancellableManager together with progress::isCancelled as the
        // cancel check and stopProcess as the stop action. Output is drained to the end before
        // waitFor, and only exit code 0 counts as success. A read error returns false without
        // waiting for the process.
        return CancellableManager.getInstance().submit(() -> {
            try (InputStream is = process.getInputStream();
                 InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8);
                 BufferedReader bufferedReader = new BufferedReader(isr)) {
                printLog(bufferedReader, progress);
            } catch (IOException e) {
                progress.warn("execute 'npm install' failed." + e.getMessage());
                return false;
            }
            int exitValue = process.waitFor();
            return exitValue == 0;
        }, progress::isCancelled, () -> stopProcess(process, progress));


    }

    /**
     * After cancellation, lines are still read so the pipe keeps draining; they are just no longer
     * reported.
     */
    private void printLog(final BufferedReader bufferedReader, final Progress progress) throws IOException {
        String line = bufferedReader.readLine();
        // The timer starts when reading starts, so ordinary lines within the first 500 ms are not
        // shown.
        long lastLogTime = System.currentTimeMillis();
        while (line != null) {
            if (progress.isCancelled()) {
                // do nothing.
            } else {
                // Important lines always go to the log, while ordinary ones only update the
                // sub-text and are throttled.
                if (isImportantLog(line)) {
                    progress.info(line);
                } else {
                    lastLogTime = printUnImportantLog(progress, line, lastLogTime);
                }
            }
            line = bufferedReader.readLine();
        }
    }

    /**
     * Returns the time of the last shown line. With lastLogTime at 1000, a line at 1400 is dropped
     * and 1000 is returned. A line at 1501 is shown and 1501 is returned; lines in between never
     * appear.
     */
    private long printUnImportantLog(final Progress progress, final String line, final long lastLogTime) {
        long currentLogTime = System.currentTimeMillis();
        // 500ms only print one log to progress.
        if (currentLogTime - lastLogTime > LOG_PRINT_INTERVAL) {
            progress.setSubText(line);
            return currentLogTime;
        }
        return lastLogTime;
    }

    /**
     * closeQuietly
     *
     * @param closeable closeable
     * @param errSource source
     * @param progress progress
     */
    private void closeQuietly(final Closeable closeable, final String errSource, final Progress progress) {
        // A null stream is skipped and a close failure is logged instead of thrown, so the caller
        // goes on to the next stream and the kill.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                progress.warn("Close {} failed, error is {}", errSource, e.getMessage());
                progress.warn(SdkCoreMessageBundle.bundleMessage("install.npm.closeProcessFailed"));
            }
        }
    }

    /**
     * Lines starting with npm http, npm info, npm timing or npm WARN count as noise. For example,
     * "npm WARN deprecated" is throttled, while a summary line like "added 120 packages" is
     * logged.
     */
    private boolean isImportantLog(final String line) {
        return !line.startsWith("npm http") && !line.startsWith("npm info")
                && !line.startsWith("npm timing") && !line.startsWith("npm WARN");
    }

    /**
     * On Windows npm is started through its npm.cmd wrapper; elsewhere the plain npm name is used.
     */
    private static String getNpmExecName() {
        return OsTypeUtil.isWindows() ? "npm.cmd" : "npm";
    }

    @Override
    public TaskType getTaskType() {
        return this.installTask.getTaskType();
    }

    @Override
    public SdkSettings getSdkSettings() {
        return this.installTask.getSdkSettings();
    }

    /**
     * The subclass builds its npm folder from this path, so it points into the wrapped task's
     * temporary copy.
     */
    @Override
    public Path getTempComponentPath() throws ComponentException {
        return this.installTask.getTempComponentPath();
    }
}
