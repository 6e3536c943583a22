/*
 * Runs the external restool binary in two steps on a pooled thread: a compile step ("-x" per
 * compile input) and then a link step ("-i" per link input, plus resource.h, bundle name, module
 * names and config path). A semaphore with no initial permits gates the link. One permit is
 * released before compiling, any failure drains it, and the link runs only if the permit is still
 * there. Each process's stderr is read on another pooled thread and passed to handleWrong, which
 * treats every line as a failure. setRestoolPath must be called before runResTool, or the
 * background task returns without running anything.
 */
package com.huawei.deveco.previewer.ohos.build;

import com.huawei.deveco.previewer.ohos.StreamProcessorAdapter;
import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.core.PreviewStateEnum;
import com.huawei.deveco.previewer.ohos.data.ResToolData;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogToolWindow;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Res tool process
 *
 */
public class ResToolProcess {
    private static final Logger LOG = Logger.getInstance(ResToolProcess.class);
    /**
     * Milliseconds, as passed to waitFor, so each step gets 3 seconds before it is killed.
     */
    private static final int RES_TOOL_COMPILE_TIME_OUT = 3000;
    @NotNull
    private Project project;
    /**
     * Starts at zero permits. Each run adds one, which is then used up either by tryAcquire before
     * the link or by a drain on failure.
     */
    private final Semaphore semaphore;
    private String restoolPath;

    public ResToolProcess(@NotNull Project project) {
        semaphore = new Semaphore(0);
        this.project = project;
    }

    public void setRestoolPath(String restoolPath) {
        this.restoolPath = restoolPath;
    }

    /**
     * 执行资源编译
     *
     * @param resToolData 资源编译参数
     */
    public void runResTool(@NotNull ResToolData resToolData) {
        // Validation runs on the caller's thread, and invalid data only logs a warning with no
        // state change.
        if (!checkParamsIsValid(resToolData)) {
            return;
        }
        // Both steps run off the caller's thread, so runResTool returns before restool finishes.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            if (StringUtil.isEmpty(restoolPath)) {
                LOG.warn("Failed to get restool.");
                return;
            }
            // Must come before the compile step, so that a failure during compile has a permit to
            // drain and the link is skipped.
            semaphore.release();
            doCompile(restoolPath, resToolData.getCompileInput(), resToolData.getCompileOut(),
                    "-x", resToolData);
            // The link (-i) step runs only if the compile (-x) step left the permit in place.
            // Stderr lines are handled on another thread; doCompile waits for that thread after a
            // normal exit, so the drain comes before this check.
            if (!semaphore.tryAcquire()) {
                return;
            }
            doCompile(restoolPath, resToolData.getLinkInput(), resToolData.getLinkOut(),
                    "-i", resToolData);
        });
    }

    private boolean checkParamsIsValid(@NotNull ResToolData resToolData) {
        // Both steps need at least one input, since an empty list would produce a command with
        // only "-o".
        if (resToolData.getCompileInput().size() == 0 || resToolData.getLinkInput().size() == 0) {
            LOG.warn("Restool parameters invalid.");
            return false;
        }

        if (StringUtil.isEmpty(resToolData.getBundleName())) {
            LOG.warn("Bundle name should not be empty.");
            return false;
        }

        if (StringUtil.isEmpty(resToolData.getModuleNames())) {
            LOG.warn("Module names should not be empty.");
            return false;
        }

        if (StringUtil.isEmpty(resToolData.getConfigPath())) {
            LOG.warn("Config path should not be empty.");
            return false;
        }

        if (StringUtil.isEmpty(resToolData.getResourceHPath())) {
            LOG.warn("Resource.h path should not be empty.");
            return false;
        }

        if (StringUtil.isEmpty(resToolData.getCompileOut())) {
            LOG.warn("Compile x result path should not be empty");
            return false;
        }

        if (StringUtil.isEmpty(resToolData.getLinkOut())) {
            LOG.warn("Link i result path should not be empty");
            return false;
        }
        return true;
    }

    /**
     * Synchronized, so steps from different runs on this instance never execute at the same time.
     * Example: inputs [a, b] with "-x" give "restool -x a -x b -o out". The link step adds "-r h
     * -p bundle -m names -z -j config -f".
     */
    private synchronized void doCompile(@NotNull String resTool, @NotNull List<String> inputFiles,
            @NotNull String outPath, String operation, @NotNull ResToolData resToolData) {
        List<String> command = new ArrayList<>();
        command.add(resTool);
        for (String file : inputFiles) {
            command.add(operation);
            command.add(file);
        }
        command.add("-o");
        command.add(outPath);
        if ("-i".equals(operation)) {
            command.add("-r");
            command.add(resToolData.getResourceHPath());
            command.add("-p");
            command.add(resToolData.getBundleName());
            command.add("-m");
            command.add(resToolData.getModuleNames());
            command.add("-z");
            command.add("-j");
            command.add(resToolData.getConfigPath());
            command.add("-f");
        }
        try {
            ProcessBuilder pb = new ProcessBuilder();
            pb.command(command);
            // The output path doubles as the working directory. If ProcessBuilder cannot start the
            // process there, the IOException lands in the catch below.
            pb.directory(new File(outPath));
            Process process = pb.start();
            Future<?> errorReader = ApplicationManager.getApplication().executeOnPooledThread(
                    new StreamProcessorAdapter(process.getErrorStream(), this::handleWrong));

            // Returns false on timeout, and in that case the process is still running.
            boolean isSuccess = process.waitFor(RES_TOOL_COMPILE_TIME_OUT, TimeUnit.MILLISECONDS);
            if (!isSuccess) {
                // Killing the process and draining the permit skips the link step. This branch
                // only logs and does not set RESTOOL_FAILED.
                process.destroyForcibly();
                semaphore.drainPermits();
                LOG.warn(String.format(Locale.ENGLISH, "Resource compile failed. %s", operation));
            } else {
                // Waiting for the stderr reader ensures every handleWrong drain has happened
                // before runResTool checks the permit. A failure inside the reader surfaces as an
                // ExecutionException.
                errorReader.get();
            }
        } catch (IOException | InterruptedException | ExecutionException e) {
            // Draining skips the link step after any start, wait or reader failure.
            semaphore.drainPermits();
            LOG.warn(String.format(Locale.ENGLISH, "Restool process error. %s %s", e.getMessage(), operation));
            // Skips the state update when the project has already been disposed.
            if (!project.isDisposed()) {
                PreviewManager.getInstance(project)
                        .ifPresent(manager -> manager.setPreviewStateEnum(PreviewStateEnum.RESTOOL_FAILED));
            }
        }
    }

    private void handleWrong(@NotNull String line) {
        // Any stderr line, whatever its content, cancels the pending link step.
        semaphore.drainPermits();
        LOG.warn(String.format(Locale.ENGLISH, "Resource compile failed. %s", line));
        PreviewerLogToolWindow.printLog(project,
                String.format(Locale.ENGLISH, "Resource compile failed. %s", line));
        // Sends "promptPreviewOutdated" only when a server manager exists for the project.
        ServerManager.getInstance(project).ifPresent(server ->
                server.sendCommand(ServerManager.decorateCommand("promptPreviewOutdated", null)));
    }
}
