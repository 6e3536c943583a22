/*
 * Tracks, per project path, whether a load or a sync is running, as a small state machine where
 * FINISH means idle and LOAD or SYNC mean busy; the sync invoker drives the transitions.
 */
package com.huawei.deveco.projectmodel.ohos.sync;

import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public class SyncState {
    /**
     * computeIfAbsent gives one instance per path even under concurrent calls; entries are never
     * removed, so a project reopened at the same path shares its old state.
     */
    private static final Map<String, SyncState> INSTANCE_MAP = new ConcurrentHashMap<>();
    private static final Logger LOGGER = Logger.getInstance(SyncState.class);
    /**
     * One flag for the whole class, not per project; this class only stores and returns it.
     */
    private static boolean isCreateProject = false;
    private State state = State.FINISH;

    private SyncState() {
    }

    public static SyncState getInstance(@NotNull Project project) {
        return INSTANCE_MAP.computeIfAbsent(ProjectUtil.getProjectPath(project), key -> new SyncState());
    }

    public synchronized boolean isInSyncProcess() {
        return state != State.FINISH;
    }

    synchronized void loadStart() {
        LOGGER.info("start load project data");
        state = State.LOAD;
    }

    synchronized void loadFinish() {
        LOGGER.info("load project data finish");
        state = State.FINISH;
    }

    synchronized void syncStart() {
        LOGGER.info("start sync project");
        state = State.SYNC;
    }

    public synchronized void syncFinish() {
        LOGGER.info("sync project finish");
        state = State.FINISH;
    }

    public static boolean isCreateProject() {
        return isCreateProject;
    }

    public static void setIsCreateProject(boolean createProjectFlag) {
        isCreateProject = createProjectFlag;
    }

    private enum State {
        FINISH, SYNC, LOAD
    }
}
