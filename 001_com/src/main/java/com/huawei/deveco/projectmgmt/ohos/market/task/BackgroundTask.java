/*
 * Runs one template install, uninstall or update as an IDE background task. The constructor takes
 * the task id from the uninstall template's category id, or from the install template's if there
 * is none. run builds the task, runs the before-start callback, executes the task, then runs the
 * success or fail callback. In its finally block it fills the progress and, except for uninstalls,
 * lets BackgroundTaskManager start the next waiting task. The callback setters must be called
 * before run starts, because run reads the fields only then.
 */
package com.huawei.deveco.projectmgmt.ohos.market.task;

import com.huawei.deveco.projectmgmt.ohos.market.domain.MarketTemplate;
import com.huawei.deveco.projectmgmt.ohos.market.domain.Progress;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.PerformInBackgroundOption;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.ui.Messages;

import org.jetbrains.annotations.NotNull;

/**
 * BackgroundTask Background Running Task
 *
 */
public class BackgroundTask extends Task.Backgroundable {
    /**
     * The manager starts this task with this object's progress indicator; run wraps it in a
     * sub-progress that spans the full range.
     */
    private final DownloadProgress progress;

    private final MarketTemplate uninstall;
    private final MarketTemplate install;

    /**
     * Key under which BackgroundTaskManager tracks this task; an update uses the uninstall
     * template's category id.
     */
    private final String taskId;

    private Runnable successCallback;

    private Runnable failCallback;

    private Runnable beforeStartCallback;

    /**
     * Release background tasks
     *
     * @param uninstall Uninstall Template Market Object
     * @param install   Installed Template Market Object
     * @param progress  Template installed progress object
     */
    public BackgroundTask(MarketTemplate uninstall, MarketTemplate install, DownloadProgress progress) {
        super(null, ProjectMgmtBundle.message("market.task.progress.title", true,
                PerformInBackgroundOption.ALWAYS_BACKGROUND));
        if (progress == null) {
            throw new NullPointerException("progress should not be null");
        }
        // Passing both templates means update, so the uninstall side supplies the id; passing
        // neither is rejected.
        if (uninstall != null) {
            taskId = uninstall.getCategoryId();
        } else if (install != null) {
            taskId = install.getCategoryId();
        } else {
            throw new IllegalArgumentException("Illegal BackgroundTask parameter");
        }
        this.uninstall = uninstall;
        this.install = install;
        this.progress = progress;
    }

    /**
     * Run background tasks and template operations
     */
    @Override
    public void run(@NotNull ProgressIndicator indicator) {
        // Created before the try block so that the finally block can read its task type.
        TemplateTask templateTask = createTask();
        try {
            if (beforeStartCallback != null) {
                beforeStartCallback.run();
            }
            // A false result means failure or cancellation; executeTask has already run the fail
            // callback, so the success callback is skipped.
            if (!executeTask(templateTask, progress.createSubProgress(1.0))) {
                return;
            }
            if (successCallback != null) {
                successCallback.run();
            }
        } finally {
            progress.setFraction(1.0);
            // For uninstall tasks nothing is removed from the manager's running map here, and no
            // waiting task is started.
            if (!TaskType.UNINSTALL.equals(templateTask.getTaskType())) {
                BackgroundTaskManager.getInstance().dequeueNextTask(taskId);
            }
        }
    }

    private TemplateTask createTask() {
        // With both templates set, the uninstall template gets the install template as its update
        // info and becomes an update task.
        if (uninstall != null && install != null) {
            // update task
            uninstall.setUpdateInfo(install);
            return TemplateTaskFactory.createUpdateTask(uninstall);
        } else if (uninstall != null) {
            // uninstall task
            return TemplateTaskFactory.createUninstallTask(uninstall);
        } else {
            // install task
            return TemplateTaskFactory.createInstallTask(install);
        }
    }

    private boolean executeTask(TemplateTask templateTask, Progress progress) {
        try {
            templateTask.execute(progress);
        } catch (TemplateException exception) {
            // The error dialog is queued on the UI thread, while the fail callback below runs at
            // once on the background thread.
            ApplicationManager.getApplication().invokeLater(() -> {
                String dialogTitle;
                // The title comes from the ErrorTip message when there is one; otherwise it is a
                // generic title built from the task type.
                if (exception.getErrorTip() != null) {
                    dialogTitle = exception.getErrorTip().getMsg();
                } else {
                    dialogTitle = ProjectMgmtBundle.message("market.task.error.title",
                            templateTask.getTaskType().getValue());
                }
                Messages.showErrorDialog(exception.getDisplayMessage(), dialogTitle);
            });
            if (failCallback != null) {
                failCallback.run();
            }
            return false;
        }

        // Cancellation does not throw, so a task that returns normally after a cancel still counts
        // as failed, and no dialog is shown.
        if (progress.isCancelled()) {
            if (failCallback != null) {
                failCallback.run();
            }
            return false;
        }
        return true;
    }

    /**
     * Get Template One Id
     *
     * @return Template CategoryId Template One Id
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * Get progress bar progress object
     *
     * @return Progress bar progress object
     */
    public DownloadProgress getProgress() {
        return progress;
    }

    /**
     * Set success callback Runnable method
     */
    public void setSuccessCallback(Runnable successCallback) {
        this.successCallback = successCallback;
    }

    /**
     * Set failed callback Runnable method
     */
    public void setFailCallback(Runnable failCallback) {
        this.failCallback = failCallback;
    }

    /**
     * Set the callback Runnable method before starting
     */
    public void setBeforeStartCallback(Runnable beforeStartCallback) {
        this.beforeStartCallback = beforeStartCallback;
    }
}
