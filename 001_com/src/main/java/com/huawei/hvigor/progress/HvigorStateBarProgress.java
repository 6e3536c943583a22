/*
 * Shows an indeterminate, cancellable background task in the status bar for as long as a process
 * runs. The constructor registers a listener that queues start on the dispatch thread once the
 * process start is notified. start hands a BackgroundTask to ProgressManager, and its run blocks
 * the background thread on processHandler.waitFor, so the progress disappears when the process
 * ends. A state delegate on the indicator turns a user cancel into destroyProcess on the same
 * handler.
 */
package com.huawei.hvigor.progress;

import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.progress.util.AbstractProgressIndicatorExBase;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ex.ProgressIndicatorEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hvigor progress which display in state bar
 *
 */
public final class HvigorStateBarProgress {
    private final Project project;

    private final String title;

    private final ProcessHandler processHandler;

    private HvigorStateBarProgress(
            @NotNull Project project,
            @NotNull String title,
            @NotNull ProcessHandler processHandler
    ) {
        this.project = project;
        this.title = title;
        this.processHandler = processHandler;

        // A process that has already terminated gets no listener and therefore no progress entry.
        if (!processHandler.isProcessTerminated()) {
            ProcessListener stateBarListener = new ProcessAdapter() {
                @Override
                public void startNotified(@NotNull ProcessEvent event) {
                    ApplicationManager.getApplication().invokeLater(HvigorStateBarProgress.this::start,
                            ModalityState.any());
                }
            };
            processHandler.addProcessListener(stateBarListener);
        }
    }

    /**
     * install hvigor state bar progress
     *
     * @param project current idea project
     * @param title progress title
     * @param processHandler hvigor process
     */
    public static void install(@NotNull Project project, @NotNull String title, @NotNull ProcessHandler processHandler) {
        // The instance is held only by the listener the constructor registers.
        new HvigorStateBarProgress(project, title, processHandler);
    }

    private void start() {
        ApplicationManager.getApplication().assertIsDispatchThread();
        // true makes the task cancellable, which is what lets the user trigger the cancel delegate
        // added in run.
        Task.Backgroundable task = new BackgroundTask(project, title, true);
        ProgressManager.getInstance().run(task);
    }

    class BackgroundTask extends Task.Backgroundable {
        public BackgroundTask(@Nullable Project project, @NotNull String title, boolean canBeCancelled) {
            super(project, title, canBeCancelled);
        }

        @Override
        public void run(@NotNull ProgressIndicator indicator) {
            // Indeterminate because nothing reports how far the process has got.
            indicator.setIndeterminate(true);

            addIndicatorDelegate(indicator);

            // Blocks this background thread until the process terminates; returning ends the task
            // and removes its status bar entry.
            processHandler.waitFor();
        }

        private void addIndicatorDelegate(@NotNull ProgressIndicator indicator) {
            // Only ProgressIndicatorEx accepts state delegates; with any other indicator a cancel
            // does not reach the process.
            if (!(indicator instanceof ProgressIndicatorEx)) {
                return;
            }

            ((ProgressIndicatorEx) indicator).addStateDelegate(new AbstractProgressIndicatorExBase() {
                private static final long serialVersionUID = -2744849119733700085L;

                @Override
                public void cancel() {
                    super.cancel();
                    // Killing the process on cancel also makes the waitFor in run return, so the
                    // task finishes.
                    processHandler.destroyProcess();
                }
            });
        }
    }
}
