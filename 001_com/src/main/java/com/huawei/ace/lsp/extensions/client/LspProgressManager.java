/*
 * Tracks the module-update status of each project, keyed by project URI, and shows a background
 * IDE task while an update runs. startTaskForUpdatingModules marks the project ING and starts a
 * task that polls the status until it leaves ING, the server stops being INITIALIZED, or the
 * timeout passes. onModuleUpdateFinish writes SUCCESS or FAIL, which ends the poll.
 * onModuleInitFinish only hands its result to the wrapper. Threads share the status map, and every
 * read and write locks on it.
 */
package com.huawei.ace.lsp.extensions.client;

import com.huawei.ace.utils.FileExtensions;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.ServerStatus;
import org.wso2.lsp4intellij.client.languageserver.serverdefinition.ProgressConfig;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.utils.DelayScheduledService;
import org.wso2.lsp4intellij.utils.FileUtils;

public class LspProgressManager {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(LspProgressManager.class));

    /**
     * A single eager instance serves all projects; their state stays apart through the URI key in
     * the status map.
     */
    private static final LspProgressManager INSTANCE = new LspProgressManager();

    /**
     * Also used as the title of the background progress task.
     */
    private static final String SCANNING_FILES_TO_INDEX = "Scanning files to index";

    private static final String SCAN_FILES_TO_INDEX = "Scan files to index";

    /**
     * Both configs are enabled, share the same two strings and a 180000 ms timeout, and differ
     * only in interval, 200 against 100. The polling loop reads the one returned by
     * getUpdatingModules.
     */
    public static final ProgressConfig PROGRESS_CONFIG = new ProgressConfig(
            new ProgressConfig.Config(
                    true,
                    SCANNING_FILES_TO_INDEX,
                    SCAN_FILES_TO_INDEX,
                    200,
                    180000),
            new ProgressConfig.Config(
                    true,
                    SCANNING_FILES_TO_INDEX,
                    SCAN_FILES_TO_INDEX,
                    100,
                    180000)
    );

    /**
     * A missing key reads as STOPPED. Entries are only ever overwritten, never removed, in this
     * class.
     */
    private final Map<String, ProgressConfig.Status> updatingModulesStatusMap = new HashMap<>();

    public static LspProgressManager getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing but warn when no matching wrapper exists. It never touches the status map.
     */
    public void onModuleInitFinish(@NotNull Project project, boolean isSuccess) {
        LanguageServerWrapper wrapper = getLanguageServerWrapper(project);
        if (wrapper == null) {
            LOG.warn("wrapper is null");
            return;
        }
        wrapper.stopTaskForStartServer(isSuccess);
    }

    /**
     * A project without a URI reads as FAIL rather than STOPPED, so a polling loop for it stops at
     * once. The lock is held only for the map read.
     */
    private ProgressConfig.Status getStatus(@NotNull Project project) {
        String projectUri = FileUtils.projectToUri(project);
        if (projectUri == null) {
            LOG.warn(String.format(Locale.ROOT, "getStatus: get project uri fail, project=%s", project));
            return ProgressConfig.Status.FAIL;
        }
        ProgressConfig.Status status;
        synchronized (this.updatingModulesStatusMap) {
            status = this.updatingModulesStatusMap.get(projectUri);
        }
        if (status == null) {
            return ProgressConfig.Status.STOPPED;
        }
        return status;
    }

    /**
     * Overload for callers that already hold the URI. A missing entry gives STOPPED, and there is
     * no FAIL path here.
     */
    public ProgressConfig.Status getStatus(@NotNull String projectUri) {
        ProgressConfig.Status status;
        synchronized (this.updatingModulesStatusMap) {
            status = this.updatingModulesStatusMap.get(projectUri);
        }
        if (status == null) {
            return ProgressConfig.Status.STOPPED;
        }
        return status;
    }

    /**
     * With no URI it only warns and writes nothing; getStatus for that project then keeps
     * answering FAIL.
     */
    private void setStatus(@NotNull Project project, @NotNull ProgressConfig.Status status) {
        String projectUri = FileUtils.projectToUri(project);
        if (projectUri == null) {
            LOG.warn(String.format(Locale.ROOT, "setStatus: get project uri fail, project=%s", project));
            return;
        }
        synchronized (this.updatingModulesStatusMap) {
            this.updatingModulesStatusMap.put(projectUri, status);
        }
    }

    /**
     * Returns without starting anything when an update is already ING, the server is not
     * INITIALIZED, or the server definition disables update progress.
     */
    public void startTaskForUpdatingModules(@NotNull LanguageServerWrapper wrapper) {
        Project project = wrapper.getProject();
        if (getStatus(project) == ProgressConfig.Status.ING || wrapper.getStatus() != ServerStatus.INITIALIZED
                || !wrapper.serverDefinition.getProgressConfig().getUpdatingModules().isEnable()) {
            return;
        }
        // Set before the task starts, so the task's first poll sees ING and keeps looping, and
        // repeated calls are turned away by the guard above.
        setStatus(project, ProgressConfig.Status.ING);
        LOG.info(String.format(Locale.ROOT, "startTaskForUpdatingModules: %s", project));

        // The false argument makes the task not cancellable from the UI; it ends only when the
        // polling method returns.
        ProgressManager.getInstance().run(new Task.Backgroundable(project, SCANNING_FILES_TO_INDEX ,false) {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                getUpdatingModulesStatus(wrapper);
            }
        });
    }

    /**
     * work re-reads the project's status. The loop builds a new service on every pass, with the
     * config's duration as the delay, and compares the status it returns.
     */
    private DelayScheduledService<ProgressConfig.Status> getDelayScheduledService(@NotNull Project project, int delay) {
        return new DelayScheduledService<>(delay) {
            @Override
            public ProgressConfig.Status work() {
                return getStatus(project);
            }
        };
    }

    /**
     * Example: if SUCCESS is written 3 s after the start, the next poll returns SUCCESS, the loop
     * exits, and the success line logs about 3000 ms. If 180000 ms pass while the status is still
     * ING, the final branch below marks FAIL and logs a timeout.
     */
    private void getUpdatingModulesStatus(@NotNull LanguageServerWrapper wrapper) {
        long startTime = System.currentTimeMillis();
        Project project = wrapper.getProject();
        ProgressConfig.Config config = PROGRESS_CONFIG.getUpdatingModules();
        while (wrapper.getStatus() == ServerStatus.INITIALIZED && System.currentTimeMillis()
                < startTime + config.getTimeout()
                && getDelayScheduledService(project, config.getDuration()).schedule() == ProgressConfig.Status.ING) {
            // An inactive wrapper cannot report completion, so FAIL is written to end waiting, and
            // also lets a later start pass the ING guard.
            if (!wrapper.isActive()) {
                LOG.warn("language server wrapper is not active");
                setStatus(project, ProgressConfig.Status.FAIL);
                break;
            }
        }
        // Read again because the loop may end on timeout, server status or a new status, and only
        // the stored value tells which.
        ProgressConfig.Status updatingModulesStatus = getStatus(project);
        if (updatingModulesStatus == ProgressConfig.Status.SUCCESS) {
            LOG.info(String.format(Locale.ROOT, "%s successfully, it took %d ms, project=%s", config.getActionName(),
                    System.currentTimeMillis() - startTime, project));
        } else if (updatingModulesStatus == ProgressConfig.Status.STOPPED) {
            LOG.info(String.format(Locale.ROOT, "%s has stopped, project=%s", config.getActionName(), project));
        } else if (updatingModulesStatus == ProgressConfig.Status.FAIL) {
            String msg = String.format(Locale.ROOT, "%s fail, project=%s", config.getActionName(), project);
            LOG.warn(msg);
        } else {
            // Reached with ING, the only other status this class writes, when time ran out or the
            // server left INITIALIZED. Writing FAIL clears ING, so a later
            // startTaskForUpdatingModules is not blocked.
            setStatus(project, ProgressConfig.Status.FAIL);
            String msg = String.format(Locale.ROOT, "%s timeout, project=%s", config.getActionName(), project);
            LOG.warn(msg);
        }
    }

    public void onModuleUpdateFinish(@NotNull Project project, boolean isSuccess) {
        LanguageServerWrapper wrapper = getLanguageServerWrapper(project);
        if (wrapper == null) {
            LOG.warn("wrapper is null");
            return;
        }
        // The wrapper is only checked, not used. The stored result ends a running poll on its next
        // read.
        setStatus(project, isSuccess ? ProgressConfig.Status.SUCCESS : ProgressConfig.Status.FAIL);
    }


    public @Nullable LanguageServerWrapper getLanguageServerWrapper(@NotNull Project project) {
        // Picks the first server wrapper for the project's URI whose definition ext equals
        // FileExtensions.EXTENSIONS, or null when none matches.
        return IntellijLanguageClient.getAllServerWrappers(FileUtils.projectToUri(project)).stream()
                .filter(wrapper -> FileExtensions.EXTENSIONS.equals(wrapper.getServerDefinition().ext))
                .findFirst()
                .orElse(null);
    }
}
