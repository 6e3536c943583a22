/*
 * Per-project watch store that tracks, for each debugger clock, whether every watched variable has
 * been computed. resetWatchVarsState starts a round: unless all variables are already done, it
 * makes the current debug session read-only and schedules a 30-second timeout.
 * updateWatchVarState, reached through the base class's value and error updates, marks one
 * variable done. When none are left, it unlocks the session and pushes watch values and
 * linked-list data to the plugin over the websocket server. Both methods share watchVarsStateMap,
 * the scheduled future and SESSION_LOCK.
 */
package com.huawei.deveco.xraydebug.ohos.datacenter;

import com.huawei.deveco.xraydebug.ohos.debug.DebugSessionManager;
import com.huawei.deveco.xraydebug.ohos.util.BundleUtil;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.OpenHarmonyClientInfoParser;
import com.huawei.deveco.xraydebug.ohos.viewer.server.socket.OpenHarmonyNioWebSocketServer;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.impl.XDebugSessionImpl;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class OpenHarmonyWatchDaoImpl extends AbstractBaseWatchDaoImpl {
    private static final Logger LOG = Logger.getInstance(OpenHarmonyWatchDaoImpl.class);
    private static final Object INSTANCE_LOCK = new Object();

    /**
     * Entries are removed when their project is disposed, so each instance stays in the map only
     * while its project is open.
     */
    private static final Map<Project, OpenHarmonyWatchDaoImpl> SINGLE_MAP = new ConcurrentHashMap<>();

    private final Project project;

    /**
     * Constructs a new WatchDaoImpl.
     *
     * @param project the project
     */
    private OpenHarmonyWatchDaoImpl(@NotNull Project project) {
        super(project);
        this.project = project;
    }

    /**
     * Gets singleton instance.
     *
     * @param project the project
     * @return the instance
     */
    public static OpenHarmonyWatchDaoImpl getInstance(@NotNull Project project) {
        // Double-checked creation: the unlocked check skips INSTANCE_LOCK once an instance exists,
        // and the recheck inside stops two racing threads from both creating one.
        if (SINGLE_MAP.get(project) == null) {
            synchronized (INSTANCE_LOCK) {
                if (SINGLE_MAP.get(project) == null) {
                    OpenHarmonyWatchDaoImpl instance = new OpenHarmonyWatchDaoImpl(project);
                    SINGLE_MAP.put(project, instance);
                    // On project disposal, the map entry is dropped and the executor is shut down,
                    // so a pending timeout task is stopped.
                    Disposer.register(project, () -> {
                        SINGLE_MAP.remove(project);
                        instance.scheduledThreadPoolExecutor.shutdownNow();
                    });
                }
            }
        }
        return SINGLE_MAP.get(project);
    }

    /**
     * To reset watch vars
     *
     * @param clock the clock
     */
    @Override
    public synchronized void resetWatchVarsState(int clock) {
        // Counts variables whose state for this clock is missing or false; e.g. with a={5:true}
        // and b={} it yields 1 for clock 5. With no watched variables the count is 0, so results
        // are sent at once.
        long size = watchVarsStateMap.entrySet()
                .stream()
                .filter(elem -> !elem.getValue().containsKey(clock) || !elem.getValue().get(clock))
                .count();
        if (size <= 0) {
            OpenHarmonyNioWebSocketServer.getInstance(project)
                    .sendToPlugin("xraydebug",
                            OpenHarmonyClientInfoParser.parseToResponseWatchValuesInfo(this));
            sendLinkedListData();
            return;
        }
        XDebugSession xDebugSession = XDebuggerManager.getInstance(project).getCurrentSession();
        // Without a concrete XDebugSessionImpl the round ends here: no states are seeded and no
        // timeout is scheduled.
        if (!(xDebugSession instanceof XDebugSessionImpl session)) {
            return;
        }
        // Seeds false for each current variable so the timeout task's get(clock) finds an entry
        // instead of unboxing null.
        watchVarsStateMap.keySet().forEach(watchVar -> watchVarsStateMap.get(watchVar).putIfAbsent(clock, false));
        synchronized (SESSION_LOCK) {
            session.setReadOnly(true);
        }
        // Cancels the previous round's timeout so at most one is pending per instance.
        ScheduledFuture<?> scheduledFuture = getScheduledFuture();
        if (scheduledFuture != null && !scheduledFuture.isDone()) {
            scheduledFuture.cancel(true);
        }
        // after the timeout, unlock the session and mark still unfinished vars as timed out
        scheduledFuture = scheduledThreadPoolExecutor.schedule(() -> {
            // A clock that has moved on means a newer round owns the session, so this stale task
            // does nothing.
            if (DebugSessionManager.getInstance(project).getClock() != clock) {
                return;
            }
            synchronized (SESSION_LOCK) {
                if (project.isDisposed()) {
                    return;
                }
                XDebugSession currentSession = XDebuggerManager.getInstance(project).getCurrentSession();
                if (currentSession instanceof XDebugSessionImpl) {
                    ((XDebugSessionImpl) currentSession).setReadOnly(false);
                }
            }
            watchVarsStateMap.keySet().forEach(elem -> {
                // Each timed-out variable gets an error through updateErrorMessage, which also
                // marks it done; after the last one, updateWatchVarState's all-done branch pushes
                // the results.
                if (!watchVarsStateMap.get(elem).get(clock)) {
                    updateErrorMessage(elem, BundleUtil.getDebuggerString("calculate.wait.timeout"), clock);
                }
            });
        }, 30, TimeUnit.SECONDS);
        setScheduledFuture(scheduledFuture);
    }

    /**
     * To update the var state
     *
     * @param var the var
     * @param clock the clock
     */
    @Override
    public synchronized void updateWatchVarState(String var, int clock) {
        // A variable no longer watched, for example one dropped by updateWatchVars, is logged and
        // ignored.
        if (!watchVarsStateMap.containsKey(var)) {
            LOG.warn(MessageFormat.format(BundleUtil.getDebuggerString("no.find.key.watch.vars.state"), var));
            return;
        }
        watchVarsStateMap.get(var).put(clock, true);
        long size = watchVarsStateMap.entrySet()
                .stream()
                .filter(elem -> !elem.getValue().containsKey(clock) || !elem.getValue().get(clock))
                .count();
        // Recounts after marking this variable; only the update that completes the round unlocks
        // and sends.
        if (size <= 0) {
            synchronized (SESSION_LOCK) {
                XDebugSession xDebugSession = XDebuggerManager.getInstance(project).getCurrentSession();
                if (xDebugSession instanceof XDebugSessionImpl) {
                    ((XDebugSessionImpl) xDebugSession).setReadOnly(false);
                }
            }
            OpenHarmonyNioWebSocketServer.getInstance(project)
                    .sendToPlugin("xraydebug",
                            OpenHarmonyClientInfoParser.parseToResponseWatchValuesInfo(this));
            sendLinkedListData();
        }
    }

    @Override
    public void sendLinkedListData() {
        // Sends only when a current variable is set and has an entry in the variable map;
        // getInstance(project) yields this same instance while it is registered.
        String getCurrentVar = getInstance(project).getCurrentVar();
        if (getCurrentVar != null && getInstance(project).getVarMap().containsKey(getCurrentVar)){
            OpenHarmonyNioWebSocketServer.getInstance(project).sendToPlugin("xraydebug",
                    OpenHarmonyClientInfoParser.parseLinkTableToObjectNode(getInstance(project)));
        }
    }

    @Override
    public void sendAutoCpmpleteVarsInfo() {
        // Always sends an empty set of autocomplete variables.
        OpenHarmonyNioWebSocketServer.getInstance(project).sendToPlugin("xraydebug",
                OpenHarmonyClientInfoParser.parseToResponseAutoCompleteVarsInfo(new HashSet<>()));
    }

    @Override
    public int getClock() {
        // Same clock source the timeout task compares against to detect a newer round.
        return DebugSessionManager.getInstance(project).getClock();
    }
}
