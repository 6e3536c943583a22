/*
 * Installs the ohpm tool from an archive bundled under the IDE home's "tools" directory into a
 * save location that must be missing or empty, then runs the tool's init script. execute checks
 * the target, then prepare unpacks into a ".temp" work directory inside the save location, copies
 * the unpacked tree into the save location and runs bin/init (init.bat on Windows) with Node,
 * registry and strict-SSL settings in its environment. On failure or cancellation every entry
 * under the save location is deleted. The work directory is removed on every path. Progress starts
 * at 0.05, unpacking gets a 0.9 sub-progress, and the fraction ends at 1.
 */
package com.huawei.deveco.projectmgmt.ohos.setting.ohpm.task;

import com.huawei.deveco.common.npm.IdeNpmEnvUtil;
import com.huawei.deveco.common.npm.NpmEnvUtil;
import com.huawei.deveco.common.ohpm.IdeOhpmEnvUtil;
import com.huawei.deveco.projectmgmt.ohos.market.domain.Progress;
import com.huawei.deveco.projectmgmt.ohos.market.domain.ProgressCancelException;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.setting.nodejs.task.NodeException;
import com.huawei.deveco.projectmgmt.ohos.setting.ohpm.RemoteOhpmPackage;
import com.huawei.deveco.projectmgmt.ohos.setting.ohpm.util.InstallUtil;
import com.huawei.deveco.projectmgmt.ohos.setting.ohpm.util.OhpmConfigUtil;
import com.huawei.deveco.projectmgmt.ohos.signature.utils.AutoSignPathUtil;
import com.huawei.deveco.projectmodel.ohos.util.NodeUtil;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfoRt;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class OhpmInstallTask {
    private static final Logger LOGGER = Logger.getInstance(OhpmInstallTask.class);

    private static final String NPM_CONFIG_STRICT_SSL = "npm_config_strict_ssl";
    private static final String NODE_HOME = "NODE_HOME";
    private static final String STRICT_SSL = "STRICT_SSL";
    private static final String REGISTRY = "REGISTRY";
    private static final String TEMP = ".temp";
    private static final String TASK_TYPE = "install";
    private static final String BIN = "bin";
    private static final String INIT_BAT_WIN = "init.bat";
    private static final String INIT_BAT = "init";

    /**
     * Target directory for the install; the ".temp" work directory and the installed files both
     * live under it.
     */
    private String saveLocation;
    /**
     * Package descriptor read once at construction; its file name selects the archive under
     * "tools" and whether it is unpacked as zip or otherwise.
     */
    private RemoteOhpmPackage remoteOhpmPackage;

    /**
     * Creates a new task.
     *
     * @param saveLocation the save location of different platform
     */
    public OhpmInstallTask(String saveLocation) {
        this.saveLocation = saveLocation;
        remoteOhpmPackage = OhpmConfigUtil.getRemoteOhpmPackage();
    }

    /**
     * description: Creates a new task
     *
     * @param saveLocation   the save location of different platform
     * @param url            the url of remote zip
     */
    public OhpmInstallTask(String saveLocation, String url) {
        this(saveLocation);
    }

    /**
     * Execute install task.
     *
     * @param progress progress
     */
    public void execute(Progress progress) throws OhpmException {
        progress.setFraction(0.05);
        progress.info("execute {} task, component {}.", getTaskType(), remoteOhpmPackage.getFileName());
        // The task refuses an existing non-empty directory, so cleanAllFiles, which deletes every
        // child of this directory, only removes what this task put there.
        File directory = Paths.get(saveLocation).toFile();
        if (directory.exists()) {
            File[] files = directory.listFiles();
            if (files != null && files.length > 0) {
                throw new OhpmException(ProjectMgmtBundle.message("wizard.config.save.location.err", saveLocation));
            }
        }
        try {
            prepare(progress);
            progress.info("execute {} task finished, component {}.", getTaskType(), remoteOhpmPackage.getFileName());
        } catch (OhpmException ohpmException) {
            progress.error("execute {} task failed, component {}.", getTaskType(), remoteOhpmPackage.getFileName());
            cleanAllFiles();
            throw ohpmException;
        } catch (ProgressCancelException exception) {
            progress.warn("execute {} task  has been cancelled", getTaskType());
            cleanAllFiles();
        } catch (IOException | InterruptedException exception) {
            LOGGER.warn(exception);
            progress.error("execute {} task failed due to unknown reason, component {}.",
                    getTaskType(), remoteOhpmPackage.getFileName());
            cleanAllFiles();
            throw new OhpmException(ProjectMgmtBundle.message("node.install.known.reason.error"));
        } finally {
            cleanWorkFiles(progress);
            progress.setFraction(1);
        }
    }

    /**
     * Deletes the children of the save location but keeps the directory itself; an IOException
     * stops the loop silently and may leave the remaining entries.
     */
    private void cleanAllFiles() {
        try {
            File dir = Paths.get(saveLocation).toFile();
            if (dir.exists()) {
                File[] fileArr = dir.listFiles();
                if (fileArr == null) {
                    return;
                }
                for (File file : fileArr) {
                    FileUtils.deleteFileOrDir(file.toPath());
                }
            }
        } catch (IOException exception) {
            // Ignore all-exceptions.
        }
    }

    /**
     * A failed delete is only reported as a warning, so it never hides the outcome of the task.
     */
    private void cleanWorkFiles(Progress progress) {
        try {
            File workDirFile = getWorkDir().toFile();
            if (workDirFile.exists()) {
                FileUtils.deleteFileOrDir(workDirFile.toPath());
            }
        } catch (IOException exception) {
            progress.warn("Unable to delete working directory {}. You can delete it manually", getWorkDir(),
                    exception);
        }
    }

    private String getTaskType() {
        return TASK_TYPE;
    }

    /**
     * The archive is read from <IDE home>/tools/<package file name>; unpacking is given 0.9 of the
     * progress range.
     */
    private void prepare(Progress progress) throws IOException, InterruptedException {
        Path srcPath = Paths.get(PathManager.getHomePath(), "tools", remoteOhpmPackage.getFileName());
        unzipComponent(srcPath, getWorkDir(), progress.createSubProgress(0.9));
        moveToTarget();
        install(progress);
    }

    /**
     * Any copy failure is rethrown as a new IOException with the original as its cause, which
     * execute turns into an OhpmException.
     */
    private void moveToTarget() throws IOException {
        Path src = getWorkDir();
        Path des = Path.of(saveLocation);
        try {
            FileUtil.copyFileOrDir(src.toFile(), des.toFile());
        } catch (IOException exception) {
            throw new IOException(exception);
        }
    }

    private void install(Progress progress) throws ProgressCancelException, OhpmException, InterruptedException,
            IOException {
        ScheduledFuture<?> scheduledFuture = null;
        try {
            // Every 500 ms the text cycles through 0 to 3 dots: "Please wait", "Please wait.",
            // "Please wait..", "Please wait...", and then the index wraps from 3 back to 0.
            String[] animationArr = new String[]{"", ".", "..", "..."};
            AtomicInteger index = new AtomicInteger(0);
            scheduledFuture = AppExecutorUtil.getAppScheduledExecutorService().scheduleWithFixedDelay(() -> {
                progress.setText(String.format(Locale.ENGLISH, "Initializing ohpm... Please wait%s",
                        animationArr[index.get()]));
                if (index.get() == animationArr.length - 1) {
                    index.set(0);
                } else {
                    index.addAndGet(1);
                }
            }, 0, 500, TimeUnit.MILLISECONDS);
            executeCommand(progress);
        } finally {
            // Cancelling in finally stops the ticker whether the command succeeds or throws; true
            // also interrupts a tick that is running.
            if (scheduledFuture != null) {
                scheduledFuture.cancel(true);
            }
        }
    }

    private void executeCommand(Progress progress) throws IOException, InterruptedException {
        progress.info("Initializing ohpm");
        Map<String, String> env = new HashMap<>();
        String nodePath = NodeUtil.getSettingsNodePath();
        env.put(NODE_HOME, nodePath);
        // The bin directory under the save location is the working directory used for the npm
        // registry and SSL lookups.
        String workDir = Path.of(saveLocation, BIN).toString();
        String npmBinPath = Path.of(nodePath, NpmEnvUtil.getNpmExecName()).toString();
        env.put(REGISTRY, IdeNpmEnvUtil.getIdeDefaultNpmRegistry(workDir, npmBinPath, env));
        String ssl = IdeNpmEnvUtil.getIdeNpmSslFromConfig(workDir, npmBinPath, env);
        // If the IDE npm config gives no SSL value, the npm_config_strict_ssl system property is
        // used.
        if (StringUtil.isEmpty(ssl)) {
            ssl = System.getProperty(NPM_CONFIG_STRICT_SSL);
        }
        // Only the exact strings "true" or "false" are forwarded; values such as "TRUE", an empty
        // string or null leave STRICT_SSL unset.
        if ("true".equals(ssl) || "false".equals(ssl)) {
            env.put(STRICT_SSL, ssl);
        }

        // Both the whole environment map, through its toString, and the Node path must pass
        // AutoSignPathUtil.checkCommandLine before any process starts.
        if (!AutoSignPathUtil.checkCommandLine(env.toString()) ||
                !AutoSignPathUtil.checkCommandLine(nodePath)) {
            progress.warn("execute 'ohpm install' failed. command contains illegal characters");
            throw new OhpmException("execute 'ohpm install' failed. command contains illegal characters");
        }

        // createProcess returns null after it logs an ExecutionException.
        Process process = createProcess(env, nodePath);
        if (process == null) {
            progress.warn("execute 'ohpm install' failed. process is null");
            throw new OhpmException("execute 'ohpm install' failed. process is null");
        }
        // stderr is merged into stdout by the command line. Each non-empty line is logged trimmed.
        // After cancellation the lines are still read to the end but are no longer logged.
        try (InputStream is = process.getInputStream(); InputStreamReader isr = new InputStreamReader(is,
                StandardCharsets.UTF_8); BufferedReader bufferedReader = new BufferedReader(isr)) {
            for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                if (!progress.isCancelled() && StringUtil.isNotEmpty(line)) {
                    progress.info(line.trim());
                }
            }
        } catch (IOException exception) {
            progress.warn("execute 'ohpm install' failed." + exception.getMessage());

            throw exception;
        }
        // waitFor is called only after the output stream ends; any nonzero exit code fails the
        // install.
        if (process.waitFor() != 0) {
            throw new OhpmException("execute 'ohpm install' failed.");
        }
    }

    /**
     * Runs the init script by its absolute path in <save>/bin with the given environment.
     * IdeOhpmEnvUtil.wrapOhpmCommand adjusts the command for the Node path before the process is
     * created.
     */
    private Process createProcess(Map<String, String> env, String nodePath) {
        try {
            String initCommand = SystemInfoRt.isWindows ? INIT_BAT_WIN : INIT_BAT;
            GeneralCommandLine generalCommandLine = new GeneralCommandLine(initCommand)
                    .withWorkDirectory(Path.of(saveLocation, BIN).toString()).
                    withRedirectErrorStream(true)
                    .withEnvironment(env)
                    .withExePath(Path.of(saveLocation, BIN, initCommand).toString());
            return IdeOhpmEnvUtil.wrapOhpmCommand(generalCommandLine, nodePath).createProcess();
        } catch (ExecutionException exception) {
            LOGGER.warn("Unable to run command. " + exception.getMessage());
        }
        return null;
    }

    /**
     * Resolves to <save location>/.temp, the unpack target that moveToTarget copies from.
     */
    private Path getWorkDir() {
        return Paths.get(saveLocation).resolve(TEMP);
    }

    private void unzipComponent(Path srcPath, Path desPath, Progress progress) throws NodeException {
        // A missing bundled archive is reported on the progress and thrown as a NodeException
        // before anything is unpacked.
        if (!Files.exists(srcPath)) {
            progress.error(ProjectMgmtBundle.message("ohpm.install.zip.not.found.error", srcPath));
            throw new NodeException(ProjectMgmtBundle.message("ohpm.install.zip.not.found.error", srcPath));
        }
        progress.setText("Unzipping...");
        progress.info("Unzipping {}", srcPath);

        try {
            String fileName = remoteOhpmPackage.getFileName();
            // Names ending in ".zip" go to InstallUtil.unzip. Any other name goes to unTarGz with
            // the name minus its last seven characters, so "ohpm.tar.gz" passes "ohpm".
            if (fileName.endsWith(".zip")) {
                InstallUtil.unzip(srcPath.toFile(), desPath.toFile(), progress);
            } else {
                File unzipDir = new File(desPath.toString());
                // The target directory has to exist for unTarGz, so it is created first and a
                // failed mkdirs is raised as an IOException.
                if (!unzipDir.exists()) {
                    if (!unzipDir.mkdirs()) {
                        throw new IOException("create directory fail");
                    }
                }
                com.huawei.deveco.projectmgmt.ohos.setting.nodejs.util.FileUtil.unTarGz(srcPath.toFile(),
                        desPath.toString(), fileName.substring(0, fileName.length() - 7));
            }
        } catch (IOException exception) {
            LOGGER.warn(exception);
            throw new NodeException(ProjectMgmtBundle.message("node.install.unzip.error"));
        }
    }
}
