/*
 * Lays out a fixed-size panel with a title label above a detail label and hands it to the base
 * view, so subclasses only set the labels' text.
 */
package com.huawei.profiler.view.sessions.cellui;

import com.huawei.profiler.core.session.cell.SessionsCell;
import com.huawei.profiler.view.sessions.SessionsCellManager;
import com.intellij.ui.components.JBLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * A cell of the sessions list of two lines: a title and, below it, a detail.
 */
abstract class SimpleCellView extends SessionCellBaseView {
    /**
     * Field initializers run before the constructor body, so both labels exist when the panel is
     * assembled.
     */
    protected final JBLabel titleLabel = new JBLabel();
    protected final JBLabel detailLabel = new JBLabel();

    SimpleCellView(int tabIndex, SessionsCell sessionsCell, SessionsCellManager sessionsCellManager) {
        super(tabIndex, sessionsCell, sessionsCellManager);
        JPanel panel = new JPanel(new BorderLayout());
        panel.setPreferredSize(new Dimension(233, 42));
        panel.add(titleLabel, BorderLayout.NORTH);
        panel.add(detailLabel, BorderLayout.SOUTH);
        setRootPanel(panel);
    }
}
