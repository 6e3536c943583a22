/*
 * Concrete session manager kept as one instance per project in a static map: getInstance creates
 * it lazily and projectClosed removes it. It forwards watch-data refreshes to the current listener
 * at the current clock, resets the clock to -1 on init, and delegates session attachment to
 * XrayAbstractService.
 */
package com.huawei.deveco.xraydebug.ohos.debug;

import com.huawei.deveco.xraydebug.ohos.provider.XrayAbstractService;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Debug manager
 *
 */
public class DebugSessionManager extends AbstractBaseDebugSessionManager {
    private static final Object LOCK = new Object();

    /**
     * Each project maps to exactly one manager, and entries stay until projectClosed removes them.
     */
    private static final Map<Project, DebugSessionManager> SINGLE_MAP = new HashMap<>();

    public DebugSessionManager(@NotNull Project project) {
        super(project);
    }

    /**
     * Obtain the Debug Session Manager
     *
     * @param project Project under test
     * @return DebugSessionManager
     */
    public static DebugSessionManager getInstance(@NotNull Project project) {
        // Double-checked creation: the outer check skips the lock once an instance exists, and the
        // second check under LOCK stops two threads from creating two managers for one project.
        if (SINGLE_MAP.get(project) == null) {
            synchronized (LOCK) {
                if (SINGLE_MAP.get(project) == null) {
                    SINGLE_MAP.put(project, new DebugSessionManager(project));
                }
            }
        }
        return SINGLE_MAP.get(project);
    }

    public void updateWatchData() {
        DebugSessionManager debugSessionManager = DebugSessionManager.getInstance(project);
        // Nothing is forwarded while the clock is still -1, as it is after init, or while no
        // listener is current.
        if (currentDebugSessionListener != null && debugSessionManager.getClock() >= 0) {
            currentDebugSessionListener.updateWatchData(debugSessionManager.getClock());
        }
    }

    public void init() {
        this.clock.set(-1);
    }

    /**
     * Add Debug session
     *
     * @param project project
     * @param debugProcess debug process
     */
    @Override
    public void attachDebugSession(Project project, @NotNull XDebugProcess debugProcess) {
        // Uses the project passed in, not this manager's own project field.
        XrayAbstractService.attachDebugSession(project, debugProcess);
    }

    public void projectClosed() {
        synchronized (LOCK) {
            // After removal, the next getInstance for this project builds a fresh manager with
            // clock -1 and no listeners.
            SINGLE_MAP.remove(project);
        }
    }
}
