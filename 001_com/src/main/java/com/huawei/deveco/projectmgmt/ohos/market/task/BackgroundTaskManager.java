package com.huawei.deveco.projectmgmt.ohos.market.task;

import com.intellij.openapi.progress.ProgressManager;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * BackgroundTaskManager
 * BackgroundTaskManager，Background tasks run managers synchronously，Queued (FIFO rule)
 *
 */
public class BackgroundTaskManager {
    /**
     * The size of the task queue that runs at the maximum number of tasks at the same time
     */
    private static final int MAX_RUNNING_SIZE = 5;

    /**
     * Running tasks by task id
     */
    private final Map<String, BackgroundTask> runningTask = new HashMap<>(MAX_RUNNING_SIZE);

    /**
     * Waiting for task queue
     */
    private final BlockingQueue<BackgroundTask> waitingTask = new ArrayBlockingQueue<>(100);

    /**
     * Synchronized objects
     */
    private final Object lock = new Object();

    /**
     * Constructor
     */
    private BackgroundTaskManager() {
        // hide constructor for singleton
    }

    /**
     * Singleton manager
     */
    private static class Holder {
        /**
         * Singleton background task manager class
         */
        public static final BackgroundTaskManager INSTANCE = new BackgroundTaskManager();
    }

    /**
     * Get the static singleton manager of the manager
     *
     * @return Static singleton manager class
     */
    public static BackgroundTaskManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Get running background tasks according to templates categoryId background tasks
     *
     * @param categoryId Template One Id
     * @return Background tasks contain Template One Id Background tasks for
     */
    public BackgroundTask getBackgroundTask(String categoryId) {
        // The lock is required because background tasks change runningTask from their own threads
        // when they finish.
        synchronized (lock) {
            return runningTask.get(categoryId);
        }
    }

    /**
     * Execute background tasks
     *
     * @param task background tasks
     * @return Task status
     */
    public TaskState executeTask(BackgroundTask task) {
        synchronized (lock) {
            // Only one running task per id is allowed, and a second one fails. The waiting queue
            // is not checked for the same id.
            if (runningTask.get(task.getTaskId()) != null) {
                return TaskState.FAILED;
            }
            try {
                // With 5 tasks running, new ones wait FIFO. The queue holds 100, and add throws
                // IllegalStateException when it is full, which gives FAILED.
                if (runningTask.size() >= MAX_RUNNING_SIZE) {
                    waitingTask.add(task);
                    return TaskState.WAITING;
                }
                if (task.getProgress() == null || task.getProgress().getProgressIndicator() == null) {
                    return TaskState.FAILED;
                }
                runningTask.put(task.getTaskId(), task);
                // Execution is only scheduled here, so the lock is not held while the task runs.
                ProgressManager.getInstance()
                        .runProcessWithProgressAsynchronously(task, task.getProgress()
                                .getProgressIndicator());
                return TaskState.RUNNING;
            } catch (IllegalStateException e) {
                return TaskState.FAILED;
            }
        }
    }

    /**
     * Task execution status
     */
    public enum TaskState {
        /**
         * Task status: Running, waiting, failed
         */
        RUNNING, WAITING, FAILED
    }

    /**
     * dequeue next task
     *
     * @param finishTaskId Completed Task Id
     */
    public void dequeueNextTask(String finishTaskId) {
        synchronized (lock) {
            // Removing the finished id frees one slot, and exactly one waiting task, the oldest,
            // is started in it.
            runningTask.remove(finishTaskId);
            try {
                // remove throws NoSuchElementException on an empty queue, which is the normal case
                // of nothing waiting.
                BackgroundTask nextTask = waitingTask.remove();
                runningTask.put(nextTask.getTaskId(), nextTask);
                ProgressManager.getInstance()
                        .runProcessWithProgressAsynchronously(nextTask, nextTask.getProgress()
                                .getProgressIndicator());
            } catch (NoSuchElementException e) {
                // no waiting task
            }
        }
    }
}
