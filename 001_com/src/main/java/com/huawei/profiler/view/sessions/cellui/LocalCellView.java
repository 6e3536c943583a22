package com.huawei.profiler.view.sessions.cellui;

import com.huawei.profiler.core.session.cell.SessionsCell;
import com.huawei.profiler.view.sessions.SessionsCellManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The cell of a loaded file: its name and when it was loaded.
 */
public class LocalCellView extends SimpleCellView {
    public LocalCellView(int tabIndex, SessionsCell sessionsCell, SessionsCellManager sessionsCellManager) {
        super(tabIndex, sessionsCell, sessionsCellManager);
        titleLabel.setText(sessionsCell.getFileName());
        detailLabel.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(sessionsCell.getStartTime())));
    }
}
