/*
 * Runs a webpack compile as an external node process for a preview and reports the outcome through
 * a TaskResultCallable. The constructor registers each instance in a static set chosen by model
 * kind (ETS or JS), so killProcesses can force-stop every process of one kind and then empty that
 * set. run checks the node location and builds the command, working directory and environment from
 * the CompileArgModel. It then starts the process on a pooled thread and blocks until a COMPILE
 * RESULT line is read from the merged output or the process ends. stop and dispose kill the
 * current process tree, and isProcessOnWork checks whether its pid is still in the OS process
 * list.
 */
package com.huawei.deveco.previewer.ohos.toolchain;

import com.huawei.deveco.previewer.ohos.StreamProcessorAdapter;
import com.huawei.deveco.previewer.ohos.TaskResultCallable;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.ProcessUtil;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.intellij.execution.process.OSProcessUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Semaphore;

import org.jetbrains.annotations.NotNull;

/**
 * Webpack process.
 *
 */
public class WebpackProcess extends BuildTool implements Disposable {
    /**
     * The process of ets type
     */
    public static final boolean IS_ETS_TYPE = true;
    /**
     * The process of js type
     */
    public static final boolean IS_JS_TYPE = false;
    private static final Logger LOG = Logger.getInstance(WebpackProcess.class);
    /**
     * Registries of instances by model kind, reached only through the static synchronized
     * addProcess and killProcesses, which share the class lock.
     */
    private static final Set<WebpackProcess> ETS_MODELS = new HashSet<>();
    private static final Set<WebpackProcess> JS_MODELS = new HashSet<>();
    @NotNull
    Project project;
    @NotNull
    private CompileArgModel model;
    /**
     * Volatile because it is written on a pooled thread and read by stop, dispose, isProcessOnWork
     * and killProcesses from other threads.
     */
    private volatile Process process;
    /**
     * Released by the output reader when a compile result line arrives; run installs a fresh one
     * for each run.
     */
    private volatile Semaphore semaphore = new Semaphore(0);

    /**
     * Constructor
     *
     * @param project project
     * @param model compile argument model
     * @param callable callback function
     */
    public WebpackProcess(@NotNull Project project, @NotNull CompileArgModel model, @NotNull TaskResultCallable callable) {
        this.project = project;
        this.model = model;

        // A model that is neither an ETSModel nor a JSModel is not registered, so killProcesses
        // never reaches it.
        if (model instanceof ETSModel) {
            addProcess(this, IS_ETS_TYPE);
        } else if (model instanceof JSModel) {
            addProcess(this, IS_JS_TYPE);
        } else {
            LOG.warn("The model is not a known type.");
        }

        this.callable = callable;
    }

    public static WebpackProcess getInstance(@NotNull Project project, @NotNull CompileArgModel model, @NotNull TaskResultCallable callable) {
        return new WebpackProcess(project, model, callable);
    }

    private synchronized static void addProcess(@NotNull WebpackProcess process, boolean canPreviewType) {
        if (canPreviewType) {
            ETS_MODELS.add(process);
        } else {
            JS_MODELS.add(process);
        }
    }

    /**
     * Interface for stopping process
     */
    public synchronized static void killProcesses(boolean canPreviewType) {
        final Set<WebpackProcess> processSet;
        if (canPreviewType) {
            processSet = ETS_MODELS;
        } else {
            processSet = JS_MODELS;
        }
        // Instances that never started a process are skipped here, but they are still removed by
        // the clear below.
        for (WebpackProcess webpackProcess : processSet) {
            final Process proc = webpackProcess.process;
            if (proc == null) {
                continue;
            }
            proc.destroyForcibly();
            try {
                // Waits for each forced kill to finish before moving on; an interrupt is only
                // logged, and the loop continues with the next process.
                proc.waitFor();
            } catch (InterruptedException e) {
                LOG.warn("Process wait for error, exception: " + e.getMessage());
            }
        }
        processSet.clear();
    }

    @Override
    public void run() {
        LOG.info("run webpack");
        final ProcessBuilder pb = new ProcessBuilder();
        pb.redirectErrorStream(true);

        final String nodePath = model.getEnvArgs().get(PropertyUtil.getEnvPathKeyName());
        final String nodeName = SystemInfo.isWindows ? "node.exe" : "node";
        // Rejects a missing path, a path that is only the separator, or a directory without node
        // (or node.exe on Windows), aborting before any process starts.
        if (nodePath == null || nodePath.trim().equals(File.separator) || !Files.exists(Path.of(nodePath, nodeName))) {
            throw new PreviewInterruptedException(PreviewPrompt.message("ui.error.server.failed"));
        }

        // A null command, directory or environment leaves the ProcessBuilder default in place.
        Optional.ofNullable(model.getCommandParams()).ifPresent(pb::command);
        Optional.ofNullable(model.getRootPath()).map(Path::toFile).ifPresent(pb::directory);
        Optional.ofNullable(model.getEnvArgs()).ifPresent(args -> {
            pb.environment().putAll(args);
            for (Map.Entry<String, String> entry : args.entrySet()) {
                LOG.info(String.format(Locale.ENGLISH, "webpack key: %s, value: %s", entry.getKey(), entry.getValue()));
            }
        });
        // Uses a fresh semaphore for each run, so acquire below waits for this run's
        // result.
        final Semaphore runSemaphore = new Semaphore(0);
        semaphore = runSemaphore;
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            try {
                // Kills this instance's earlier process tree first, so a repeated run replaces the
                // previous process.
                this.stop();
                this.process = pb.start();

                // Reads the merged stdout and stderr line by line; each line goes to
                // handleOutputAndErrorInfo, which can release the run's permit before the process
                // exits.
                final Thread outputAndErrorThread = new Thread(
                        new StreamProcessorAdapter(process.getInputStream(), this::handleOutputAndErrorInfo));
                outputAndErrorThread.setUncaughtExceptionHandler((ex, e) -> {
                    LOG.warn("Exception in output stream thread, exception message: " + e.getMessage());
                });
                outputAndErrorThread.start();

                process.waitFor();
                // Joining makes sure every output line, including a result line, is handled before
                // onStop fires.
                outputAndErrorThread.join();
            } catch (IOException | InterruptedException e) {
                LOG.warn("Webpack process error: " + e.getMessage());
            } finally {
                // onStop runs whether the process ended normally, failed to start or was
                // interrupted.
                callable.onStop();
                // Prevent deadlock
                runSemaphore.release();
                LOG.warn("Webpack process stopped.");
            }
        });

        try {
            // Returns when the result line or the process exit releases the permit, so after a
            // result line the process may still be running.
            runSemaphore.acquire();
        } catch (InterruptedException e) {
            LOG.warn("Obtaining the semaphore license is interrupted, exception: " + e.getMessage());
        }
    }

    @Override
    public void stop() {
        final Process localProcess = process;
        if (localProcess != null) {
            // Passes the pid to killProcessTree rather than destroying only this Process handle.
            ProcessUtil.killProcessTree(localProcess.pid());
        }
    }

    @Override
    public boolean isProcessOnWork() {
        return isProcessExist();
    }

    private boolean isProcessExist() {
        final Process localProcess = process;
        // A process counts as alive only while its pid is in the OS process list; a null process
        // counts as not alive and is logged as an abnormal exit.
        final boolean isProcessExist = localProcess != null
                && Arrays.stream(OSProcessUtil.getProcessList())
                .anyMatch(currentIds -> localProcess.pid() == currentIds.getPid());
        if (!isProcessExist) {
            LOG.warn("The webpack exits abnormally.");
        }
        return isProcessExist;
    }

    private void handleOutputAndErrorInfo(@NotNull String line) {
        // Result lines are consumed here and never passed to the compile message handler.
        if (isResult(line)) {
            semaphore.release();
            return;
        }
        handleCompileMessageLine(line, project);
    }

    private boolean isResult(@NotNull String line) {
        // SUCCESS is checked first, so a line containing both markers is reported as a success.
        if (line.contains("COMPILE RESULT:SUCCESS")) {
            callable.onSuccess();
            return true;
        } else if (line.contains("COMPILE RESULT:FAIL")) {
            callable.onFailure();
            return true;
        }
        return false;
    }

    @Override
    public void dispose() {
        // The kill runs off the calling thread, and the field is cleared before killing, so later
        // calls to stop or isProcessOnWork find no process.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            final Process localProcess = process;
            process = null;
            if (localProcess != null) {
                ProcessUtil.killProcessTree(localProcess.pid());
            }
        });
    }
}
