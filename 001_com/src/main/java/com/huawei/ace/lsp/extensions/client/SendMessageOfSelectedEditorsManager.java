/*
 * Debounces check requests for the files open in the selected editors, on one scheduler thread per
 * project service. Each call to sendMessageOfCheckSelectedEditors cancels a still-pending check
 * and schedules a new one for 100 ms later. When a check fires, it gathers the URIs of the
 * supported text editors and sends one forced check request through the project's ace request
 * manager. dispose cancels any pending check and then shuts the scheduler down.
 */
package com.huawei.ace.lsp.extensions.client;

import com.huawei.ace.lsp.extensions.CheckCurrentlyEditFilesParams;
import com.huawei.ace.utils.LanguageServerUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * Schedules a debounced check request for the files shown in the selected editors.
 */
public class SendMessageOfSelectedEditorsManager implements Disposable {
    private static final Logger LOG = Logger.getInstance(SendMessageOfSelectedEditorsManager.class);
    /**
     * Bursts of calls spaced closer than this delay collapse into one check, run this long after
     * the last call.
     */
    private static final int DEBOUNCE_INTERVAL_MS = 100;

    private final Project project;
    /**
     * One thread, so checks run one after another and never on the caller's thread.
     */
    private ScheduledExecutorService scheduler;
    /**
     * The most recently scheduled check; null before the first schedule and after dispose.
     */
    private ScheduledFuture<?> scheduledFuture;

    public SendMessageOfSelectedEditorsManager(@NotNull Project project) {
        this.project = project;
        this.scheduler = new ScheduledThreadPoolExecutor(1);
        this.scheduledFuture = null;
    }

    @NotNull
    public static SendMessageOfSelectedEditorsManager getInstance(@NotNull Project project) {
        return project.getService(SendMessageOfSelectedEditorsManager.class);
    }

    /**
     * For example, calls at 0 ms and 60 ms cancel the first task before it starts, and one check
     * runs at about 160 ms. cancel(false) does not interrupt a check that is already running, so
     * that check finishes and the new one still runs.
     */
    public void sendMessageOfCheckSelectedEditors() {
        try {
            if (scheduledFuture != null && !scheduledFuture.isCancelled()) {
                scheduledFuture.cancel(false);
            }

            scheduledFuture = scheduler.schedule(this::sendCheckFileMessage, DEBOUNCE_INTERVAL_MS, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException error) {
            // A rejected schedule is logged and dropped, not retried or rethrown.
            LOG.warn(String.format(Locale.ROOT, "the task cannot be scheduled: %s", error.getMessage()));
        }

    }

    /**
     * Runs on the scheduler thread and reads the editor state at the moment it fires, not when it
     * was requested.
     */
    private void sendCheckFileMessage() {
        // A set, so a file shown in more than one selected editor is sent once.
        Set<String> fileSet = new HashSet<>();
        Arrays.stream(FileEditorManager.getInstance(project).getSelectedEditors()).forEach(fileEditor -> {
            if (fileEditor instanceof TextEditor textEditor) {
                var editor = textEditor.getEditor();
                if (FileUtils.isEditorSupported(editor)) {
                    String uri = FileUtils.editorToURIString(editor);
                    if (!StringUtil.isEmpty(uri)) {
                        fileSet.add(uri);
                    }
                }
            }
        });

        // No request is sent when no selected editor gives a usable URI.
        if (fileSet.isEmpty()) {
            LOG.info("sendCheckFileMessage: file set is empty");
            return;
        }

        CheckCurrentlyEditFilesParams currentlyEditFilesParams = new CheckCurrentlyEditFilesParams();
        currentlyEditFilesParams.setFilePaths(fileSet.stream().toList());
        currentlyEditFilesParams.setForced(true);

        var aceRequestManager = LanguageServerUtil.getAceRequestManager(project);
        // If the language server side is not available, the check is dropped with a warning and is
        // not retried.
        if (aceRequestManager == null) {
            LOG.warn("sendCheckFileMessage: get aceRequestManager is null");
            return;
        }
        LOG.info(String.format(Locale.ROOT, "sendCheckFileMessage: onCheckCurrentlyEditFile after"
            + " create/delete/move/rename file, project = %s", project.getName()));
        aceRequestManager.onCheckCurrentlyEditFile(currentlyEditFilesParams);
    }

    @Override
    public void dispose() {
        try {
            // shutdown() does not cancel an already scheduled check (under the executor's default
            // policy it still runs), so a pending one is cancelled first.
            if (this.scheduledFuture != null) {
                this.scheduledFuture.cancel(false);
            }
            // Both fields end up null after dispose.
            this.scheduledFuture = null;
            scheduler.shutdown();
            this.scheduler = null;
        } catch (SecurityException error) {
            LOG.info("scheduler shut down error");
        }

    }
}
