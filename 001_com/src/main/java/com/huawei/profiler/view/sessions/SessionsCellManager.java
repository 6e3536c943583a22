package com.huawei.profiler.view.sessions;

import com.huawei.profiler.core.session.cell.SessionsCell;
import com.huawei.profiler.view.pages.ProfilingBaseView;
import com.huawei.profiler.view.pages.home.HomePageTasks;

import java.util.Optional;

/**
 * SessionsCell management methods.
 *
 */
public interface SessionsCellManager {
    /**
     * Called to save trace and record sessions.
     *
     * @param profilingBaseView component
     */
    void addNewSession(ProfilingBaseView profilingBaseView);

    /**
     * Called to actively stop the session of the process type.
     *
     * @param sessionsCell sessionCell
     */
    void stopAppSession(SessionsCell sessionsCell);

    /**
     * delete sessions In sessions Datas.
     *
     * @param sessionId Session's id
     */
    void deleteSession(long sessionId);

    /**
     * Get the session in the live state.
     */
    Optional<SessionsCell> getLiveAppSession();

    /**
     * Gets the tasks of the home page.
     */
    HomePageTasks getHomePageTasks();

    /**
     * Sets whether the button for open session is clickable.
     *
     * @param enable boolean
     */
    void enableSessionBtn(boolean enable);
}
