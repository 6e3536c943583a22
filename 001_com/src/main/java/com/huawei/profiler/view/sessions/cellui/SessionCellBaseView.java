/*
 * Supplies the shared behaviour of a session row. It keeps the session and the manager that
 * carries out session actions, and it paints the row border from the session's selected and
 * focused flags. A subclass builds its components and then calls setRootPanel, which attaches the
 * mouse handling and applies the initial border. A right click opens a context menu whose Delete
 * entry asks the manager to remove the session; its End entry, present only for APP sessions, asks
 * the manager to stop the session. Hovering swaps in a hover border.
 */
package com.huawei.profiler.view.sessions.cellui;

import com.huawei.profiler.core.common.ProfilingBundle;
import com.huawei.profiler.core.session.SessionsType;
import com.huawei.profiler.core.session.cell.SessionsCell;
import com.huawei.profiler.view.common.BaseItem;
import com.huawei.profiler.view.common.ThemeLayout;
import com.huawei.profiler.view.common.utils.IconUtils;
import com.huawei.profiler.view.common.utils.UiUtils;
import com.huawei.profiler.view.sessions.SessionsCellManager;
import com.intellij.openapi.ui.JBMenuItem;
import com.intellij.openapi.ui.JBPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * base cell view
 *
 */
public abstract class SessionCellBaseView extends BaseItem {
    /**
     * session shown by this cell
     */
    protected final SessionsCell sessionsCell;

    /**
     * manager handling session actions
     */
    protected final SessionsCellManager sessionsCellManager;

    /**
     * SessionCellBaseView
     * Constructor
     *
     * @param tabIndex             tabIndex
     * @param sessionsCell         sessionsCell
     * @param sessionsCellManager sessionsCellManager
     */
    public SessionCellBaseView(int tabIndex, SessionsCell sessionsCell, SessionsCellManager sessionsCellManager) {
        super(tabIndex);
        this.sessionsCellManager = sessionsCellManager;
        this.sessionsCell = sessionsCell;
    }

    @Override
    protected void setRootPanel(JComponent rootPanel) {
        // Call this with the subclass's finished root panel; each call adds another mouse
        // listener. The initial border goes through the overridable hooks, so a subclass's own
        // onCellDisSelected also applies here.
        super.setRootPanel(rootPanel);
        rootPanel.addMouseListener(new MyMouseListener(sessionsCell, sessionsCellManager, rootPanel));
        if (sessionsCell.isSelected()) {
            onCellSelected();
        } else {
            onCellDisSelected();
        }
    }

    @Override
    public void onCellSelected() {
        // A focused cell gets the focus outline around the selected border; an unfocused selected
        // cell gets the plain outline around it.
        if (sessionsCell.isFocus()) {
            Border focusedBorder = BorderFactory.createCompoundBorder(ThemeLayout.BOX_FOCUS,
                    ThemeLayout.BOX_FOCUS_AND_SELECTED);
            this.getRootPanel().setBorder(focusedBorder);
        } else {
            Border selectedBorder = BorderFactory.createCompoundBorder(ThemeLayout.BOX_NOT_FOCUS,
                    ThemeLayout.BOX_FOCUS_AND_SELECTED);
            this.getRootPanel().setBorder(selectedBorder);
        }
    }

    @Override
    public void onCellDisSelected() {
        // A deselected cell gets only an outline: the focus box when focused, otherwise the
        // unfocused box.
        if (sessionsCell.isFocus()) {
            this.getRootPanel().setBorder(ThemeLayout.BOX_FOCUS);
        } else {
            this.getRootPanel().setBorder(ThemeLayout.BOX_NOT_FOCUS);
        }
    }

    /**
     * Delegates to the manager with the whole cell, so the manager decides how to stop that
     * session.
     */
    private static class StopBtnClickListener implements ActionListener {
        private final SessionsCell sessionsCell;
        private final SessionsCellManager sessionsCellManager;

        StopBtnClickListener(SessionsCell sessionsCell, SessionsCellManager sessionsCellManager) {
            this.sessionsCell = sessionsCell;
            this.sessionsCellManager = sessionsCellManager;
        }

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            sessionsCellManager.stopAppSession(sessionsCell);
        }
    }

    private static class DeleteBtnClickListener implements ActionListener {
        /**
         * Holds the session id as read when the menu was built, not a reference to the cell.
         */
        private final long sessionId;
        private final SessionsCellManager sessionsCellManager;

        DeleteBtnClickListener(long sessionId, SessionsCellManager sessionsCellManager) {
            this.sessionId = sessionId;
            this.sessionsCellManager = sessionsCellManager;
        }

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            sessionsCellManager.deleteSession(sessionId);
        }
    }

    /**
     * Shows the session context menu on right click and the hover border.
     */
    private static class MyMouseListener extends MouseAdapter {
        /**
         * popupMenu and endItem are replaced on every rebuild; oldBorder holds the border that was
         * present when the pointer entered.
         */
        private JBPopupMenu popupMenu;
        private JBMenuItem endItem;
        private final SessionsCell sessionsCell;
        private final SessionsCellManager sessionsCellManager;
        private final JComponent rootPanel;
        private Border oldBorder;

        /**
         * constructor
         *
         * @param sessionsCell         sessionsCell
         * @param sessionsCellManager sessionsCellManager
         * @param contentPanel        contentPanel
         */
        MyMouseListener(SessionsCell sessionsCell, SessionsCellManager sessionsCellManager, JComponent contentPanel) {
            this.rootPanel = contentPanel;
            this.sessionsCell = sessionsCell;
            this.sessionsCellManager = sessionsCellManager;
            // Builds the menu once up front, although it is rebuilt on each right click anyway.
            this.createPopMenu();
        }

        @Override
        public void mouseReleased(MouseEvent mouseEvent) {
            if (UiUtils.isLegalRightClick(mouseEvent)) {
                // Rebuilding before showing gives the menu fresh listeners with the current
                // session id. For APP sessions, End is then enabled only while the session is
                // alive, and otherwise it shows the start icon as its disabled icon.
                createPopMenu();
                if (sessionsCell.getSessionsType() == SessionsType.APP) {
                    endItem.setEnabled(sessionsCell.isAlive());
                }
                popupMenu.show(mouseEvent.getComponent(), mouseEvent.getX(), mouseEvent.getY());
            }
        }

        @Override
        public void mouseEntered(MouseEvent mouseEvent) {
            super.mouseEntered(mouseEvent);
            // The current border is saved so that mouseExited can restore it. If the border
            // changes while the pointer is inside, the exit still puts back the saved one.
            oldBorder = rootPanel.getBorder();
            rootPanel.setBorder(ThemeLayout.BOX_HOVER_BORDER);
        }

        @Override
        public void mouseExited(MouseEvent mouseEvent) {
            super.mouseExited(mouseEvent);
            rootPanel.setBorder(oldBorder);
        }

        private void createPopMenu() {
            popupMenu = new JBPopupMenu();
            JBMenuItem deleteItem = new JBMenuItem(ProfilingBundle.message("session.delete"));
            deleteItem.addActionListener(new DeleteBtnClickListener(sessionsCell.getSessionId(), sessionsCellManager));
            popupMenu.add(deleteItem);
            endItem = new JBMenuItem(ProfilingBundle.message("session.end"));
            endItem.setIcon(IconUtils.STOP_SESSION);
            endItem.setDisabledIcon(IconUtils.START_SESSION);
            endItem.addActionListener(new StopBtnClickListener(sessionsCell, sessionsCellManager));
            // End is always created, so endItem is never null, but it is added to the menu only
            // for APP sessions.
            if (sessionsCell.getSessionsType() == SessionsType.APP) {
                popupMenu.add(endItem);
            }
        }
    }
}
