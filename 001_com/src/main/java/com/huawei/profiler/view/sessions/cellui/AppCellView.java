package com.huawei.profiler.view.sessions.cellui;

import com.huawei.profiler.core.session.cell.SessionsCell;
import com.huawei.profiler.core.time.TimeManager;
import com.huawei.profiler.core.utils.TimeUtils;
import com.huawei.profiler.view.sessions.SessionsCellManager;

import javax.swing.SwingUtilities;

/**
 * The cell of a live app session: the device and app, and how long the session has run (its clock
 * ticks while the session lives).
 */
public class AppCellView extends SimpleCellView {
    public AppCellView(int tabIndex, SessionsCell sessionsCell, SessionsCellManager sessionsCellManager) {
        super(tabIndex, sessionsCell, sessionsCellManager);
        titleLabel.setText(sessionsCell.getDeviceName() + " " + sessionsCell.getAppName());
        showDuration();
        if (sessionsCell.isAlive()) {
            TimeManager.getInstance().addClockTask(sessionsCell.getSessionId(),
                () -> SwingUtilities.invokeLater(this::showDuration));
        }
    }

    private void showDuration() {
        if (sessionsCell.isAlive()) {
            sessionsCell.setRecordTime(Math.max(System.currentTimeMillis() - sessionsCell.getStartTime(), 0));
        }
        detailLabel.setText(TimeUtils.formatTimeDiffToSecond(sessionsCell.getRecordTime()));
    }
}
