/*
 * Watches .ets file saves during a hot-reload run and checks whether the change passes a compare
 * script. before copies the file's old content to a backup; after copies the new content, updates
 * the button and change flags, and runs a Node script on the two copies. The script's stdout is
 * read on its own thread; a line "false" clears isComparePass on the listener registered for the
 * project. The shared Semaphore is lowered for each compare and raised in a finally block, and the
 * backups are deleted there too, so each before/after pair is used once. Events are ignored unless
 * a running process is tagged as a hot-reload run.
 */
package com.huawei.deveco.debugger.ohos.webpack;

import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.debugger.ohos.action.HotReloadAction;
import com.huawei.deveco.debugger.ohos.options.HotReloadOnSaveActionInfo;
import com.huawei.deveco.debugger.ohos.run.configuration.OpenHarmonyRunConfiguration;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.debugger.ohos.util.PathUtil;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.util.concurrency.Semaphore;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.NotNull;

/**
 *  webpack热加载 监听文件保存
 *
 */
public class HotReloadFileChangeListener implements BulkFileListener {
    private static final Logger LOG = Logger.getInstance(HotReloadFileChangeListener.class);
    private static final String SCRIPT_PATH = "openharmony-debug-view/out/index.js";
    private static final String BEFORE_FILE = "beforeFile.ets";
    /**
     * Both backups live under the per-project hot-reload change path from PathUtil; before writes
     * BEFORE_FILE and after writes AFTER_FILE.
     */
    private static final String AFTER_FILE = "afterFile.ets";

    /**
     * Lowered at the start of each content-change compare in after and raised in its finally
     * block, so the count is balanced even on early return or exception.
     */
    private final Semaphore semaphore = new Semaphore();

    private final Project project;
    /**
     * Starts true and is set false only by a "false" line from the compare script;
     * WebpackManager.resetFlag sets it back to true.
     */
    private boolean isComparePass = true;
    /**
     * Set true by setFlag only when the save was neither a button click nor covered by hot reload
     * on save; WebpackManager.resetFlag clears it.
     */
    private boolean isChange = false;
    private boolean isButtonTriggering;

    public HotReloadFileChangeListener(Project project) {
        this.project = project;
    }

    public boolean isButtonTriggering() {
        return isButtonTriggering;
    }

    public void setButtonTriggering(boolean buttonTriggering) {
        isButtonTriggering = buttonTriggering;
    }

    /**
     * 获取信号量
     */
    public Semaphore getSemaphore() {
        return semaphore;
    }

    public boolean getIsComparePass() {
        return isComparePass;
    }

    public void setIsComparePass(boolean isComparePass) {
        this.isComparePass = isComparePass;
    }

    public boolean getIsChange() {
        return isChange;
    }

    public void setIsChange(boolean change) {
        isChange = change;
    }

    @Override
    public void before(@NotNull List<? extends @NotNull VFileEvent> events) {
        // Nothing is backed up unless a hot-reload run is active.
        if (shouldDrop()) {
            return;
        }
        for (VFileEvent event : events) {
            // Non-content-change events are skipped, but the first content change ends the loop,
            // so at most one file per batch is backed up as BEFORE_FILE.
            if (event instanceof VFileContentChangeEvent) {
                if (!isEts(event)) {
                    return;
                }
                VirtualFile file = event.getFile();
                if (file == null) {
                    return;
                }
                copyFile(file.getCanonicalPath(), BEFORE_FILE);
                return;
            }
        }
    }

    private boolean isEts(VFileEvent event) {
        VirtualFile afterVfsFile = event.getFile();
        if (afterVfsFile == null) {
            return false;
        }
        String canonicalPath = afterVfsFile.getCanonicalPath();
        // A null file or null canonical path counts as not .ets.
        return canonicalPath != null && canonicalPath.endsWith(".ets");
    }

    @Override
    public void after(@NotNull List<? extends @NotNull VFileEvent> events) {
        if (shouldDrop()) {
            return;
        }
        for (VFileEvent event : events) {
            // Adding or removing an .ets file is not handled by comparing; the user gets a restart
            // link instead. Any create or delete event ends processing of the rest of the batch.
            if (event instanceof VFileCreateEvent || event instanceof VFileDeleteEvent) {
                if (!isEts(event)) {
                    return;
                }
                DebuggerUtil.printRestartLink(project, DebugMessageBundle.message("hotreload.restart.info"));
                return;
            }
            // The loop ends at the first event of any other kind.
            if (!(event instanceof VFileContentChangeEvent)) {
                return;
            }
            try {
                semaphore.down();
                // The return statements inside this try still run the finally block, so the
                // backups are removed and the semaphore is raised.
                if (!isEts(event)) {
                    return;
                }
                VirtualFile file = event.getFile();
                if (file == null) {
                    return;
                }
                copyFile(file.getCanonicalPath(), AFTER_FILE);
                File beforeFile = PathUtil.getHotReloadChangeFilePath(project, BEFORE_FILE).toFile();
                // If before had no backup, for example because copyFile failed, no compare is run.
                if (!beforeFile.exists()) {
                    return;
                }
                // Flags are set before the compare starts, so a click is recorded even if the
                // script then fails.
                setFlag();
                executeCompare();
            } catch (IOException | InterruptedException ex) {
                LOG.warn("Compare failed");
            } finally {
                boolean isDeleteBeforeSuccess = deleteBackUpFile(PathUtil.getHotReloadChangeFilePath(project, BEFORE_FILE).toString());
                boolean isDeleteAfterSuccess = deleteBackUpFile(PathUtil.getHotReloadChangeFilePath(project, AFTER_FILE).toString());
                if (!isDeleteAfterSuccess || !isDeleteBeforeSuccess) {
                    LOG.warn("Unable to delete backed up files");
                }
                semaphore.up();
            }
        }
    }

    /**
     * 设置flag
     */
    private void setFlag() {
        AnAction anAction = ActionManager.getInstance().getAction("HotReloadButton");
        if (anAction instanceof HotReloadAction) {
            HotReloadAction hotReloadButton = (HotReloadAction) anAction;
            boolean isClicked = hotReloadButton.getClicked(project);
            // Example: clicked true sets buttonTriggering and leaves isChange alone; clicked false
            // with on-save disabled sets isChange; clicked false with on-save enabled changes
            // neither flag.
            if (!isClicked && !HotReloadOnSaveActionInfo.isHotReloadOnSaveEnabled(project)) {
                isChange = true;
            }
            if (isClicked) {
                setButtonTriggering(true);
            }
        }
    }

    /**
     * 执行比较
     */
    private void executeCompare() throws IOException, InterruptedException {
        ProcessBuilder processBuilder = new ProcessBuilder();
        List<String> params = new ArrayList<>();
        // The node binary is taken from the nodejs.dir entry of local.properties; the file paths
        // go to the script through environment variables, not arguments.
        params.add(Path.of(PathUtil.getNodePath(project, "local.properties", "nodejs.dir"), "node").toString());
        params.add(getScriptPath());
        processBuilder.command(params);

        // 设置环境变量
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("beforeFilePath", PathUtil.getHotReloadChangeFilePath(project, BEFORE_FILE).toString());
        map.put("afterFilePath", PathUtil.getHotReloadChangeFilePath(project, AFTER_FILE).toString());
        processBuilder.environment().putAll(map);
        Process start = processBuilder.start();
        // Blocks until the script exits and both output readers finish, so a "false" result is
        // already stored when after raises the semaphore.
        executeProcess(start, project);
    }

    private boolean deleteBackUpFile(String path) {
        File file = new File(path);
        boolean isDeleteSuccess = true;
        // A missing file counts as deleted, so this returns false only when an existing file could
        // not be removed.
        if (file.exists()) {
            isDeleteSuccess = file.delete();
        }
        return isDeleteSuccess;
    }

    private String getScriptPath() throws IOException {
        // Resolves the script two levels above this class's jar: a jar at plugin/lib/x.jar gives
        // plugin/openharmony-debug-view/out/index.js. When the class is not loaded from a .jar, or
        // the script is absent, an empty string is returned and node is launched with an empty
        // script argument.
        Optional<File> optional = Optional.of(com.intellij.util.PathUtil.getJarPathForClass(HotReloadFileChangeListener.class))
                .filter(path -> path.endsWith(".jar"))
                .map(File::new)
                .map(File::getParentFile)
                .map(File::getParentFile)
                .map(file -> new File(file, SCRIPT_PATH))
                .filter(File::exists);
        return optional.isPresent() ? optional.get().getCanonicalPath() : "";
    }

    private boolean shouldDrop() {
        // Returns false as soon as any running process carries the HOT_RELOAD_IS_RUNNING marker,
        // and true when none does.
        ExecutionManager executionManager = ExecutionManager.getInstance(project);
        ProcessHandler[] runningProcesses = executionManager.getRunningProcesses();
        for (ProcessHandler process : runningProcesses) {
            String userData = process.getUserData(OpenHarmonyRunConfiguration.HOT_RELOAD_KEY);
            if ("HOT_RELOAD_IS_RUNNING".equals(userData)) {
                return false;
            }
        }
        return true;
    }

    private void copyFile(String canonicalPath, String fileName) {
        File afterFile = new File(canonicalPath);
        String path = PathUtil.getHotReloadChangeFilePath(project, fileName).toString();
        File file = new File(path);
        try {
            // Errors are logged, not thrown; a failed copy leaves the backup missing or stale, and
            // after checks only that the before copy exists.
            FileUtils.copyFile(afterFile, file);
        } catch (IOException ioe) {
            LOG.warn("Failed to save the file." + ioe.getMessage());
        }
    }

    private void executeProcess(Process watchProcess, Project project) throws InterruptedException {
        StreamProcessorAdapter errorGobbler = new StreamProcessorAdapter(watchProcess.getErrorStream(), System.err, project);
        StreamProcessorAdapter outputGobbler = new StreamProcessorAdapter(watchProcess.getInputStream(), System.out, project);
        // Both streams are drained on their own threads before waitFor, so the script cannot stall
        // on a full pipe buffer.
        outputGobbler.start();
        errorGobbler.start();
        int exitVal = watchProcess.waitFor();
        if (exitVal != 0) {
            LOG.warn("Failed to compare the file because the process exits unexpectedly.");
        }
        // Joining after exit makes sure every output line has been handled before the caller
        // continues.
        outputGobbler.join();
        errorGobbler.join();
    }

    /**
     * Reads one of the script's streams line by line; it treats stderr or stdout based on whether
     * the given PrintStream is System.err or System.out.
     */
    static class StreamProcessorAdapter extends Thread {
        private final InputStream inputStream;
        private final PrintStream outputStream;
        private final Project project;

        private StreamProcessorAdapter(InputStream inputStream, PrintStream outputStream, Project project) {
            if (outputStream == System.err) {
                super.setName("ListenCompareErrorThread");
            } else {
                super.setName("ListenCompareThread");
            }
            this.inputStream = inputStream;
            this.outputStream = outputStream;
            this.project = project;
        }

        @Override
        public void run() {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (outputStream == System.err) {
                        // Lines from stderr are only logged and never change the compare result.
                        LOG.warn("Compare failed,Caused By: " + line);
                    }
                    if (outputStream == System.out) {
                        this.handleCompareRes(line, project);
                    }
                }
            } catch (IOException | InterruptedException x) {
                LOG.warn("An I/O exception occurred while webpack is running.");
            }
        }

        /**
         * 处理比较结果
         *
         * @param line Compare task results
         * @param project current project
         */
        private void handleCompareRes(String line, Project project) throws IOException, InterruptedException {
            LOG.info(String.format("compare result: %s", line));
            // The result is written to whichever listener HotReloadFileChangeManager holds for the
            // project, not to the instance that started the script.
            HotReloadFileChangeListener fileChangeListener = HotReloadFileChangeManager.getFileChangeListener(project);
            // Only the exact line "false" clears the pass flag; any other line, such as "true",
            // leaves it as it is.
            if ("false".equals(line)) {
                fileChangeListener.setIsComparePass(false);
            }
        }
    }
}
