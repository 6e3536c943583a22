package com.huawei.profiler.view.pages.home;

import com.huawei.profiler.core.session.cell.SessionsCell;
import com.huawei.profiler.view.pages.ProfilingBaseView;
import com.intellij.openapi.project.Project;

/**
 * Interface for the tasks provided by home page for other modules to call.
 */
public interface HomePageTasks {
    /**
     * Add new profiling task on the page.
     *
     * @param profilingView The view you'd like to append to the home page.
     */
    void addProfilingTask(ProfilingBaseView profilingView);

    /**
     * Close a profiling session.
     *
     * @param sessionsCell The sessionsCell to close.
     */
    void stopLiveProfiling(SessionsCell sessionsCell);

    /**
     * Delete a profiling session.
     *
     * @param sessionId The sessionId to be deleted.
     */
    void deleteProfiling(long sessionId);

    /**
     * Make a profiling session move to the front, which is visible.
     *
     * @param sessionId The sessionId to make it visible.
     */
    void selectProfilingPage(long sessionId);

    /**
     * When mouse cursor entered the sessions area, expand it.
     */
    void expandSessionsArea();

    /**
     * When mouse cursor exited the sessions area, collapse it.
     */
    void collapseSessionsArea();

    /**
     * Updates items view show height
     *
     * @param height the height
     */
    void updateItemsViewShowHeight(int height);

    /**
     * Gets items view show height
     *
     * @return the items view show height
     */
    int getItemsViewShowHeight();

    /**
     * Gets project
     *
     * @return the project
     */
    Project getProject();
}
