/*
 * Shows a perf trace loaded from a file chosen on disk. The constructor fills LocalUiParams from
 * the session and runs a PerfFileLoadAction on a ProfilingActionTask. updateResultUi builds a
 * PerfTracePanel on the resulting database and registers the session on the first load. The
 * isFirst flag ties these steps together: the first moveToFront only clears it, while later calls
 * reload from the database path, because moveToBack empties the root panel. stopProfiling deletes
 * that database file.
 */
package com.huawei.profiler.view.pages.local;

import com.huawei.profiler.BgColorUtil;
import com.huawei.profiler.core.action.PerfFileLoadAction;
import com.huawei.profiler.core.action.ProfilingActionTask;
import com.huawei.profiler.core.action.params.LocalUiParams;
import com.huawei.profiler.core.datasources.trace.AppDb;
import com.huawei.profiler.core.session.SessionInfo;
import com.huawei.profiler.core.utils.FileUtils;
import com.huawei.profiler.core.utils.LogPrinter;
import com.huawei.profiler.view.sessions.SessionsCellManager;
import com.huawei.profiler.view.trace.PerfTracePanel;

import java.awt.BorderLayout;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * start to create a panel for perf profiling with a file that is selected by user on file system
 */
public class PerfViewLocal extends LocalBaseView<LocalUiParams> {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(PerfViewLocal.class);
    protected LocalUiParams uiParams;
    private JPanel rootPanel;

    /**
     * constructor for PerfViewLocal
     *
     * @param sessionInfo  sessionInfo
     * @param sessionsCellManager sessionsCellManager
     */
    public PerfViewLocal(final SessionInfo sessionInfo, final SessionsCellManager sessionsCellManager) {
        this(sessionInfo, sessionsCellManager, false);
    }

    /**
     * constructor for PerfViewLocal
     *
     * @param sessionInfo  sessionInfo
     * @param sessionsCellManager sessionsCellManager
     * @param isForRecord is for record
     */
    public PerfViewLocal(final SessionInfo sessionInfo, final SessionsCellManager sessionsCellManager,
                         boolean isForRecord) {
        super(sessionInfo, sessionsCellManager, isForRecord);
        // Creates rootPanel, which must exist before it is handed to the base class.
        $$$setupUI$$$();
        super.setRootPanel(rootPanel);
        rootPanel.setBackground(BgColorUtil.BACKGROUND_COLOR);
        this.isFirst = true;

        // this is for file
        uiParams = new LocalUiParams();
        // Copies the file path, load time, profiling type and sessions type from the session into
        // uiParams.
        prepareParams(uiParams);
        super.isForRecord = isForRecord;
        // Only a file opened without recording is marked local.
        if (!isForRecord) {
            // isLocal is true when local trace parsing is required
            uiParams.setIsLocal(true);
        }
        ProfilingActionTask traceLoadTask = new ProfilingActionTask(new PerfFileLoadAction(uiParams, this));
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
    public void moveToBack() {
        this.rootPanel.removeAll();
    }

    @Override
    public void moveToFront() {
        // when the recording is too long, the dialog will be displayed.
        super.dialogForRecordTooLong();
        // dialogForRecordTooLong checks isFirst, so its dialog can appear only on this first call,
        // when end minus start timestamp is at least 600000. The first call then returns without
        // starting a load.
        if (this.isFirst) {
            this.isFirst = false;
            return;
        }
        PerfFileLoadAction nativePageLoadAction = new PerfFileLoadAction(uiParams, this);
        // Later loads pass the existing database path to the task.
        ProfilingActionTask actionTask = new ProfilingActionTask(nativePageLoadAction, uiParams.getDbPath());
        actionTask.execute();
    }

    @Override
    public void updateResultUi(LocalUiParams param) {
        PerfTracePanel component = new PerfTracePanel(new AppDb(), param.getDbPath(), null, true);
        sessionsCell.setSessionsType(param.getSessionsType());
        sessionsCell.setStartTime(param.getFileLoadTime());
        Path selectFilePath = Paths.get(param.getLocalFileName()).getFileName();
        // A path with no name element, such as a root, yields null; then neither the panel nor the
        // session is added.
        if (selectFilePath == null) {
            return;
        }
        sessionsCell.setFileName(selectFilePath.toString());
        this.rootPanel.add(component);
        // isFirst stays true until the first moveToFront, so only the initial load registers this
        // view as a new session.
        if (this.isFirst) {
            sessionsCellManager.addNewSession(PerfViewLocal.this);
        }
    }

    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new BorderLayout(0, 0));
    }

    /**
     * function for UI
     *
     * @return panel from UI Designer
     */
    @Override
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
