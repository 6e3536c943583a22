/*
 * Runs a group of component tasks as a cancellable IntelliJ background task. run() starts the work
 * on a pooled thread once and blocks the indicator thread on its Future. The worker registers the
 * task in BackgroundTaskManager, gets the tasks from the subclass, sorts them and drops
 * duplicates, then runs each one with its own sub-progress until one fails or a cancel is seen.
 * onCancel only flags the shared Progress, and the worker checks that flag between tasks.
 */
package com.huawei.deveco.sdkmanager.idea.ui.task;

import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.exception.ComponentException;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.idea.net.IdeaNetClient;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.PerformInBackgroundOption;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * 后台任务
 * <p>
 * 执行后台任务，如果任务被取消，则触发任务的cancel回调事件
 */
abstract public class BackgroundTask extends Task.Backgroundable {
    /**
     * 消息模块句柄对象
     */
    private Progress progress;
    private final SdkSettings sdkSettings;
    private final NetClient netClient = new IdeaNetClient();
    private Future<Void> future;
    private Runnable finishedCallback;
    private final RequiredComponent requiredComponent;

    public BackgroundTask(Progress progress, String title, SdkSettings sdkSettings, RequiredComponent component) {
        // A null project leaves the task unbound to any project; true makes it cancellable, and
        // ALWAYS_BACKGROUND keeps it out of a modal dialog.
        super(null, title, true, PerformInBackgroundOption.ALWAYS_BACKGROUND);
        this.progress = progress;
        this.sdkSettings = sdkSettings;
        this.requiredComponent = component;
    }

    @Override
    public void onCancel() {
        // Only flags the shared Progress; the worker checks it after each component task finishes.
        progress.cancel();
    }

    @Override
    public void run(@NotNull ProgressIndicator progressIndicator) {
        try {
            if (future == null) {
                initFuture();
            }
            future.get();
        } catch (InterruptedException | ExecutionException ignore) {
            // A failure thrown inside the worker arrives here wrapped in an ExecutionException and
            // is reported through progress instead of propagating.
            progress.error(ignore.getMessage(), ignore);
        } finally {
            // Runs on success, failure and cancellation alike, so the indicator ends full and the
            // manager entry is removed.
            progress.setFraction(1.0f);
            BackgroundTaskManager.getInstance().clearTask(getTaskId());
        }
    }

    private void initFuture() {
        future = ApplicationManager.getApplication().executeOnPooledThread(() -> {
            // The task registers itself on the worker thread and is removed only after
            // future.get() returns, so the entry exists for the whole run. Unless a subclass
            // overrides getTaskId(), every task uses the class name as its key, so a task
            // registered later replaces an earlier one.
            BackgroundTaskManager.getInstance().addBackgroundTask(getTaskId(), this);

            List<ComponentTask> taskList = createComponentTasks();
            if (taskList == null || taskList.isEmpty()) {
                progress.warn("No backgroundTask is executed");
                return null;
            }

            // The TreeSet orders tasks by sortTaskOrder and keeps only one of any tasks that
            // compare as equal; copying it to an ArrayList keeps that order.
            List<ComponentTask> executeTasks = taskList.stream()
                .collect(Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(this::sortTaskOrder)),
                    ArrayList::new));

            double progressMax = 0.0f;
            for (ComponentTask task : executeTasks) {
                // The step uses the size of executeTasks, after duplicates are dropped. With 4 tasks
                // each sub-progress ends at 0.25, 0.5, 0.75 and 1.0.
                progressMax += 1.0 / executeTasks.size();
                // A failed task stops the loop, so the tasks after it are skipped.
                if (!executeTask(task, progress.createSubProgress(progressMax))) {
                    break;
                }

                if (progress.isCancelled()) {
                    progress.setText("");
                    progress.setSubText("");
                    return null;
                }
            }

            // Also reached after a failed task breaks the loop; only a cancellation keeps the
            // callback from running.
            if (!progress.isCancelled() && finishedCallback != null) {
                finishedCallback.run();
            }
            return null;
        });
    }

    /**
     * Returns true on success; a ComponentException is reported on the given sub-progress, with
     * its cause when one is set, and becomes false.
     */
    private boolean executeTask(ComponentTask task, Progress progress) {
        try {
            task.execute(progress);
            return true;
        } catch (ComponentException e) {
            if (e.getCause() != null) {
                progress.error(e.getErrorTip(), e.getCause());
            } else {
                progress.error(e.getErrorTip());
            }

            return false;
        }
    }

    /**
     * Sorts by ascending execute order and breaks ties by component order; for orders 3 and 1 this
     * returns 3 - 1 = 2, so the order-1 task runs first. A result of 0 makes the TreeSet drop the
     * second task.
     */
    protected int sortTaskOrder(ComponentTask task1, ComponentTask task2) {
        int task1Order = task1.getTaskType().getExecuteOrder();
        int task2Order = task2.getTaskType().getExecuteOrder();

        if (task1Order == task2Order) {
            return task1.getComponent().compareTo(task2.getComponent());
        } else {
            return task1Order - task2Order;
        }
    }

    protected abstract List<ComponentTask> createComponentTasks();

    protected NetClient getNetClient() {
        return netClient;
    }

    protected SdkSettings getSdkSettings() {
        return sdkSettings;
    }

    public String getTaskId() {
        return BackgroundTask.class.getName();
    }

    public RequiredComponent getRequiredComponent() {
        return requiredComponent;
    }

    public Progress getProgress() {
        return progress;
    }

    public void setProgress(Progress progress) {
        this.progress = progress;
    }

    public void setFinishedCallback(Runnable finishedCallback) {
        this.finishedCallback = finishedCallback;
    }
}
