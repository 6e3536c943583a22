/*
 * Shows an app or system trace loaded from a file chosen on disk, in an AppTracePanel. One
 * SystemTraceLoadAction is built in the constructor with SystemTraceParams filled from the
 * session, and it is reused for every later load. The isFirst cycle matches the perf view: the
 * first moveToFront only clears the flag, and later calls reload after moveToBack has emptied the
 * panel. stopProfiling deletes the database file.
 */
package com.huawei.profiler.view.pages.local;

import com.huawei.profiler.core.action.ProfilingActionTask;
import com.huawei.profiler.core.action.SystemTraceLoadAction;
import com.huawei.profiler.core.action.params.SystemTraceParams;
import com.huawei.profiler.core.datasources.trace.AppDb;
import com.huawei.profiler.core.session.SessionInfo;
import com.huawei.profiler.core.utils.FileUtils;
import com.huawei.profiler.core.utils.LogPrinter;
import com.huawei.profiler.view.sessions.SessionsCellManager;
import com.huawei.profiler.view.trace.AppTracePanel;

import java.awt.BorderLayout;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * start to create a panel for system trace profiling with a file that is selected by user on file system
 */
public class TraceViewLocal extends LocalBaseView<SystemTraceParams> {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(TraceViewLocal.class);
    protected final SystemTraceParams uiParams;
    private JPanel rootPanel;

    /**
     * Kept as a field so reloads can reuse it and updateResultUi can stop its process timer.
     */
    private final SystemTraceLoadAction traceLoadAction;

    /**
     * constructor for TraceViewLocal
     *
     * @param sessionInfo  sessionInfo
     * @param sessionsCellManager sessionsCellManager
     */
    public TraceViewLocal(final SessionInfo sessionInfo, final SessionsCellManager sessionsCellManager) {
        this(sessionInfo, sessionsCellManager, false);
    }

    /**
     * constructor for TraceViewLocal
     *
     * @param sessionInfo  sessionInfo
     * @param sessionsCellManager sessionsCellManager
     * @param isForRecord is for record
     */
    public TraceViewLocal(final SessionInfo sessionInfo, final SessionsCellManager sessionsCellManager,
                          boolean isForRecord) {
        super(sessionInfo, sessionsCellManager, isForRecord);
        $$$setupUI$$$();
        super.setRootPanel(rootPanel);
        this.isFirst = true;

        uiParams = new SystemTraceParams();
        prepareParams(uiParams);
        if (!isForRecord) {
            // isLocal is true when local trace data parsing is required
            uiParams.setIsLocal(true);
        }
        // The first load uses 90 for an app trace and 75 otherwise; moveToFront sets the value to
        // 0 before each reload.
        if (sessionInfo.isAppTrace()) {
            uiParams.setBackgroundPercent(90);
        } else {
            uiParams.setBackgroundPercent(75);
        }
        traceLoadAction = new SystemTraceLoadAction(uiParams, this);
        ProfilingActionTask traceLoadTask = new ProfilingActionTask(traceLoadAction);
        traceLoadTask.execute();
    }

    @Override
    public void stopProfiling(boolean isFocus) {
        // A failed delete is only logged.
        if (!FileUtils.removeFile(uiParams.getDbPath())) {
            LOGGER.warn("remove db file {} failed!", uiParams.getDbPath());
        }
    }

    @Override
    public void moveToFront() {
        // The record-too-long dialog depends on isFirst, so it can show only on the first call,
        // before the flag is cleared below.
        super.dialogForRecordTooLong();
        if (isFirst) {
            isFirst = false;
            return;
        }
        uiParams.setBackgroundPercent(0);
        // The same action instance runs again, with uiParams as the task's second argument.
        ProfilingActionTask profilingActionTask = new ProfilingActionTask(traceLoadAction, uiParams);
        profilingActionTask.execute();
    }

    @Override
    public void moveToBack() {
        this.rootPanel.removeAll();
    }

    @Override
    public void updateResultUi(SystemTraceParams param) {
        // The load action's process timer is interrupted before the result panel is built.
        traceLoadAction.interruptProcessTimer();
        // App and system traces alike are shown as the calls of each thread of the chosen process.
        AppTracePanel component = new AppTracePanel(new AppDb());
        component.load(param, this, sessionsCellManager);
        // The panel is added before the file-name check, so it is shown even when the name is
        // null.
        this.rootPanel.add(component);
        sessionsCell.setSessionsType(param.getSessionsType());
        sessionsCell.setStartTime(param.getFileLoadTime());
        Path selectFilePath = Paths.get(param.getLocalFileName()).getFileName();
        if (selectFilePath == null) {
            return;
        }
        sessionsCell.setFileName(selectFilePath.toString());
        // Only the first load, before moveToFront clears isFirst, registers this view with the
        // sessions manager.
        if (isFirst) {
            sessionsCellManager.addNewSession(TraceViewLocal.this);
        }
    }

    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new BorderLayout(0, 0));
    }

    @Override
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
