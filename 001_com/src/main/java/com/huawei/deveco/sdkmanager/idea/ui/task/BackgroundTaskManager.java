/*
 * Keeps a process-wide registry of running BackgroundTask objects keyed by task id; tasks add and
 * clear themselves, and listeners scan all entries.
 */
package com.huawei.deveco.sdkmanager.idea.ui.task;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 后台任务管理器
 */
public class BackgroundTaskManager {
    private final Map<String, BackgroundTask> backgroundTaskMap = new ConcurrentHashMap<>();

    private BackgroundTaskManager() {
    }

    /**
     * The holder class is loaded on the first getInstance() call, so class initialization creates
     * the single instance lazily and thread-safely.
     */
    private static class Holder {
        public static final BackgroundTaskManager INSTANCE = new BackgroundTaskManager();
    }

    public static BackgroundTaskManager getInstance() {
        return Holder.INSTANCE;
    }

    public void clearTask(String taskId) {
        backgroundTaskMap.remove(taskId);
    }

    public BackgroundTask getBackgroundTask(String taskId) {
        return backgroundTaskMap.get(taskId);
    }

    public void addBackgroundTask(String taskId, BackgroundTask backgroundTask) {
        backgroundTaskMap.put(taskId, backgroundTask);
    }

    /**
     * Returns a live view that reflects later adds and removals.
     */
    public Collection<BackgroundTask> getAllTasks() {
        return backgroundTaskMap.values();
    }
}
