package com.huawei.profiler.view.sessions;

import com.intellij.openapi.project.Project;

/**
 * The number of live sessions is managed.
 *
 */
public class LiveSessionManager {
    /**
     * Eagerly created singleton. All state access synchronizes on this one instance.
     */
    private static final LiveSessionManager INSTANCE = new LiveSessionManager();
    private int liveSessionCount = 0;
    private Project project;

    public static LiveSessionManager getInstance() {
        return INSTANCE;
    }

    private LiveSessionManager() {
    }

    /**
     * Gets the number of live sessions.
     *
     * @return int
     */
    public synchronized int getLiveSessionCount() {
        return liveSessionCount;
    }

    /**
     * Increments the number of live sessions.
     *
     * @param project Current Project
     */
    public synchronized void addLiveSessionCount(Project project) {
        this.liveSessionCount++;
        // Each add overwrites the stored project, so only the most recent caller's project is
        // kept.
        this.project = project;
    }

    /**
     * Decrements the number of live sessions.
     */
    public synchronized void deleteLiveSessionCount() {
        // The count has no lower bound. A decrement without a matching add makes it negative.
        this.liveSessionCount--;
        // Cleared on every decrement, even while the count stays above zero.
        this.project = null;
    }

    /**
     * Gets the Project to which the live session belongs.
     *
     * @return Project
     */
    public synchronized Project getProject() {
        return project;
    }
}
