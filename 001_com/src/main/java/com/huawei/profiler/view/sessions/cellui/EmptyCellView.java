package com.huawei.profiler.view.sessions.cellui;

import com.huawei.profiler.core.session.cell.SessionsCell;
import com.huawei.profiler.view.sessions.SessionsCellManager;

/**
 * The cell of a session of no known kind: its kind only.
 */
public class EmptyCellView extends SimpleCellView {
    public EmptyCellView(int tabIndex, SessionsCell sessionsCell, SessionsCellManager sessionsCellManager) {
        super(tabIndex, sessionsCell, sessionsCellManager);
        titleLabel.setText(sessionsCell.getSessionsType().getDescription());
    }
}
