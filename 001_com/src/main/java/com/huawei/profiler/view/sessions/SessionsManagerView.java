/*
 * Shows the profiler's sessions sidebar: a list of session rows under a header bar with add, stop
 * and collapse buttons, plus a narrow vertical bar that replaces them when the list is collapsed.
 * The constructor builds every Swing component first and then wires icons and listeners onto them
 * in init. sessionsCellList is one list shared with the row adapter and the stop listener, and
 * each change to it is followed by notifyDatasetChange so the ListView redraws. Adding, stopping,
 * deleting and selecting sessions are also forwarded to HomePageTasks so the profiling pages stay
 * in step with the rows.
 */
package com.huawei.profiler.view.sessions;

import com.huawei.profiler.core.session.SessionsType;
import com.huawei.profiler.core.session.cell.SessionsCell;
import com.huawei.profiler.core.time.TimeManager;
import com.huawei.profiler.core.utils.LogPrinter;
import com.huawei.profiler.core.utils.trace.TraceUtils;
import com.huawei.profiler.view.common.ItemClickListener;
import com.huawei.profiler.view.common.ItemFocusListener;
import com.huawei.profiler.view.common.ListView;
import com.huawei.profiler.view.common.ThemeLayout;
import com.huawei.profiler.view.common.utils.IconUtils;
import com.huawei.profiler.view.common.utils.UiUtils;
import com.huawei.profiler.view.device.DeviceHandleMenu;
import com.huawei.profiler.view.pages.ProfilingBaseView;
import com.huawei.profiler.view.pages.home.HomePage;
import com.huawei.profiler.view.pages.home.HomePageTasks;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Acts as the ListView's click and focus listener, so row selection comes back through
 * onItemSelected, and as the SessionsCellManager handed to the adapter and the device menu.
 */
public final class SessionsManagerView implements ItemClickListener, ItemFocusListener, SessionsCellManager {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(SessionsManagerView.class);
    /**
     * Pixels the session list scrolls per unit step of its vertical scroll bar.
     */
    private static final int UNIT_INCREMENT = 20;

    /**
     * Rows in display order, top first: top-level sessions are inserted at index 0 and record
     * sessions directly after their parent. The field is final and is the same instance the
     * adapter and stop listener read.
     */
    private final List<SessionsCell> sessionsCellList;
    private final SessionsAdapter sessionsAdapter;
    private final HomePageTasks homePageTasks;
    private final TimeManager timeManager;
    private JPanel rootPanel;
    private JLabel addSessionBtn;
    private JLabel stopSessionBtn;
    private JLabel hideBtn;
    private JScrollPane sessionsListArea;
    private JPanel horizonBar;
    private JLabel showBtn;
    private JPanel verticalBar;
    /**
     * The H-suffixed labels are copies of the header buttons placed in the vertical bar; every
     * enable call sets both copies together.
     */
    private JLabel stopSessionBtnH;
    private JLabel addSessionBtnH;
    private DeviceHandleMenu deviceHandleMenu;
    private ListView sessionsListView;
    /**
     * Id of the most recently selected row, 0 until a row is selected; deleteSession compares
     * against it.
     */
    private long currentSessionId = 0L;

    /**
     * Constructor
     *
     * @param homePageTasks homePageTasks
     */
    public SessionsManagerView(HomePageTasks homePageTasks) {
        this.homePageTasks = homePageTasks;
        // Must run first: it creates rootPanel, horizonBar and every label, so the border call
        // below and init would throw NullPointerException if it came later.
        this.$$$setupUI$$$();
        horizonBar.setBorder(ThemeLayout.BOX_NOT_FOCUS);
        this.sessionsCellList = new ArrayList<>();
        // The adapter keeps this list reference, so the list must be created before it and never
        // replaced.
        this.sessionsAdapter = new SessionsAdapter(sessionsCellList, this);
        rootPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        rootPanel.setAlignmentY(JPanel.TOP_ALIGNMENT);
        timeManager = TimeManager.getInstance();
        init();
    }

    private void init() {
        // The disabled icon is the start image, so while no session is alive the disabled stop
        // button shows the start icon instead.
        stopSessionBtn.setDisabledIcon(IconUtils.START_SESSION);
        stopSessionBtn.setIcon(IconUtils.STOP_SESSION);
        // One listener instance serves both stop buttons, so hovering either one swaps the icon on
        // both.
        StopSessionBtnListener stopSessionBtnListener = new StopSessionBtnListener(this);
        stopSessionBtn.addMouseListener(stopSessionBtnListener);

        stopSessionBtnH.setDisabledIcon(IconUtils.START_SESSION);
        stopSessionBtnH.setIcon(IconUtils.STOP_SESSION);
        stopSessionBtnH.addMouseListener(stopSessionBtnListener);

        // 初始化会话列表console
        sessionsListView = new ListView(1);
        // Registers this view for both callbacks; clicks are ignored and selection is handled in
        // onItemSelected.
        sessionsListView.setOnItemClickListener(this);
        sessionsListView.setItemFocusListener(this);
        sessionsListArea.setViewportView(sessionsListView.getRootPanel());
        sessionsListArea.setBorder(ThemeLayout.NO_BORDER);
        sessionsListArea.getVerticalScrollBar().setUnitIncrement(UNIT_INCREMENT);
        sessionsListView.setAdapter(sessionsAdapter);

        // 右上角增加会话按钮
        deviceHandleMenu = new DeviceHandleMenu(this);
        addSessionBtn.setIcon(IconUtils.ADD_SESSION);
        addSessionBtnH.setIcon(IconUtils.ADD_SESSION);
        // While enableSessionBtn(false) is in effect both add buttons show the loading icon.
        addSessionBtn.setDisabledIcon(IconUtils.LOADING_DEVICE_ICON);
        addSessionBtnH.setDisabledIcon(IconUtils.LOADING_DEVICE_ICON);
        // Each add button gets its own listener so the device menu is anchored to the label that
        // was clicked.
        addSessionBtn.addMouseListener(new AddSessionMouseListener(deviceHandleMenu, addSessionBtn));
        addSessionBtnH.addMouseListener(new AddSessionMouseListener(deviceHandleMenu, addSessionBtnH));

        // 隐藏会话列表
        hideBtn.setIcon(IconUtils.EXPAND_SESSION_ICON);
        hideBtn.addMouseListener(new HideMouseListener());

        // 展开会话列表
        showBtn.setIcon(IconUtils.EXPAND_SESSION_LEFT_ICON);
        showBtn.addMouseListener(new ShowMouseListener());
    }

    /**
     * 获取控制台根节点
     *
     * @return rootPanel
     */
    public JPanel getRootPanel() {
        return rootPanel;
    }

    @Override
    public void addNewSession(ProfilingBaseView profilingView) {
        int focusIndex = 0;
        SessionsCell sessionsCell = profilingView.getSessionsCell();
        if (sessionsCell.getParentSessionId() > 0) {
            focusIndex = addRecordToParentSession(sessionsCell);
        } else {
            sessionsCellList.add(0, sessionsCell);
        }
        homePageTasks.addProfilingTask(profilingView);
        sessionsAdapter.notifyDatasetChange();
        sessionsAdapter.focusItem(focusIndex);
        setStopBtnEnable();
    }

    /**
     * Enables both stop buttons as soon as one alive cell is found; an empty list or one with no
     * alive cell disables both.
     */
    private void setStopBtnEnable() {
        for (SessionsCell sessionsCell : sessionsCellList) {
            if (sessionsCell.isAlive()) {
                stopSessionBtn.setEnabled(true);
                stopSessionBtnH.setEnabled(true);
                return;
            }
        }
        stopSessionBtn.setEnabled(false);
        stopSessionBtnH.setEnabled(false);
    }

    /**
     * Linear scan returning the first cell with a matching id, or empty when none matches.
     */
    private Optional<SessionsCell> findSessionById(long sessionId) {
        for (SessionsCell sessionsCell : sessionsCellList) {
            if (sessionsCell.getSessionId() == sessionId) {
                return Optional.of(sessionsCell);
            }
        }
        return Optional.empty();
    }

    @Override
    public Optional<SessionsCell> getLiveAppSession() {
        for (SessionsCell sessionCell : sessionsCellList) {
            if (sessionCell.isAlive()) {
                return Optional.of(sessionCell);
            }
        }
        return Optional.empty();
    }

    @Override
    public void stopAppSession(SessionsCell sessionsCell) {
        timeManager.stopClockTask(sessionsCell.getSessionId());
        homePageTasks.stopLiveProfiling(sessionsCell);
        sessionsCell.setAlive(false);
        LiveSessionManager.getInstance().deleteLiveSessionCount();
        sessionsAdapter.notifyDatasetChange();
        setStopBtnEnable();
        // Deferred with invokeLater so the icon of the tool window with id "Profiler" is reset on
        // the application's event thread after this call has returned.
        ApplicationManager.getApplication().invokeLater(() -> {
            // 当前会话流程结束后改变状态
            Project project = getHomePageTasks().getProject();
            ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow("Profiler");
            toolWindow.setIcon(new ImageIcon(HomePage.class.getResource("/images/profiler.png")));
        });
    }

    @Override
    public void deleteSession(long sessionId) {
        int index = 0;
        for (int i = 0; i < sessionsCellList.size(); i++) {
            if (sessionsCellList.get(i).getSessionId() == sessionId) {
                index = i == 0 ? 0 : i - 1;
                break;
            }
        }
        Optional<SessionsCell> cellOptional = findSessionById(sessionId);
        // Unknown id: nothing is stopped or removed.
        if (cellOptional.isEmpty()) {
            return;
        }
        SessionsCell sessionsCell = cellOptional.get();
        if (sessionsCell.isAlive()) {
            stopAppSession(sessionsCell);
        }
        // Deleting an APP session also drops every row whose parent is this session, so record
        // children never outlive their parent row.
        if (sessionsCell.getSessionsType() == SessionsType.APP) {
            sessionsCellList.removeIf(exitSession -> exitSession.getParentSessionId() == sessionId);
        }
        sessionsCellList.remove(sessionsCell);
        sessionsAdapter.notifyDatasetChange();
        homePageTasks.stopLiveProfiling(sessionsCell);
        homePageTasks.deleteProfiling(sessionId);

        // The clock task is removed entirely here, whereas stopAppSession only stops it.
        timeManager.removeClockTask(sessionsCell.getSessionId());
        // When the deleted row was not the current one, the row about to be focused has its
        // selected flag cleared so that selectASession on it does not skip the branch that
        // reselects rows and switches the profiling page.
        if (currentSessionId != sessionId && !sessionsCellList.isEmpty()) {
            SessionsCell selectedItem = sessionsCellList.get(index);
            selectedItem.setSelected(false);
        }
        sessionsAdapter.focusItem(index);
    }

    @Override
    public HomePageTasks getHomePageTasks() {
        return homePageTasks;
    }

    @Override
    public void enableSessionBtn(boolean isEnable) {
        LOGGER.info("enable session button, {}", isEnable);
        addSessionBtn.setEnabled(isEnable);
        addSessionBtnH.setEnabled(isEnable);
    }

    // 添加record类型到对应进程session下，不影响会话排序
    private int addRecordToParentSession(SessionsCell sessionsCell) {
        boolean hasAdded = false;
        int index = 0;
        while (index < sessionsCellList.size()) {
            SessionsCell existCell = sessionsCellList.get(index);
            index++;
            if (existCell.getSessionId() == sessionsCell.getParentSessionId()) {
                sessionsCellList.add(index, sessionsCell);
                hasAdded = true;
                break;
            }
        }
        if (!hasAdded) {
            sessionsCellList.add(0, sessionsCell);
            index = 0;
        }
        return index;
    }

    /**
     * Select a session
     *
     * @param index session index
     */
    private void selectASession(int index) {
        // Throws IndexOutOfBoundsException if index is outside the list; the caller's index must
        // match the current list.
        SessionsCell selectedItem = sessionsCellList.get(index);
        long selectSessionId = selectedItem.getSessionId();
        currentSessionId = selectSessionId;
        // Only when the row is not already selected are the selected flags rewritten, leaving
        // exactly this id selected, and the page switched, so repeated selection of the same row
        // does not reload the page.
        if (!selectedItem.isSelected()) {
            sessionsCellList.forEach(item -> item.setSelected(item.getSessionId() == selectSessionId));
            homePageTasks.selectProfilingPage(selectSessionId);
        }

        // 级联会话
        long parentSessionId = selectedItem.getParentSessionId();
        for (SessionsCell sessionsCell : sessionsCellList) {
            if (parentSessionId != 0L) {
                sessionsCell.setFocus(sessionsCell.getParentSessionId() == parentSessionId
                        || sessionsCell.getSessionId() == parentSessionId);
            } else {
                sessionsCell.setFocus(sessionsCell.getParentSessionId() == selectSessionId
                        || sessionsCell.getSessionId() == selectSessionId);
            }
        }
        sessionsAdapter.notifyDatasetChange();
    }

    /**
     * sessions cells
     *
     * @return cells
     */
    public List<SessionsCell> getSessionsCellList() {
        // Returns the live list itself, so changes made by a caller show up in this view.
        return sessionsCellList;
    }

    @Override
    public void onItemClicked(int index) {
    }

    @Override
    public void onItemSelected(int index) {
        selectASession(index);
    }

    /**
     * Static listener that copies the view's button and list references when built, so it must be
     * created after the components exist, as init does.
     */
    private static final class StopSessionBtnListener extends MouseAdapter {
        private final List<SessionsCell> sessionsCellList;
        private final JLabel stopSessionBtnH;
        private final JLabel stopSessionBtn;
        private final SessionsManagerView mainView;

        private StopSessionBtnListener(SessionsManagerView mainView) {
            this.mainView = mainView;
            this.sessionsCellList = mainView.getSessionsCellList();
            this.stopSessionBtnH = mainView.stopSessionBtnH;
            this.stopSessionBtn = mainView.stopSessionBtn;
        }

        @Override
        public void mouseReleased(MouseEvent mouseEvent) {
            super.mouseReleased(mouseEvent);
            if (UiUtils.isLegalLeftClick(mouseEvent)) {
                // Ignored unless both stop buttons are enabled, which setStopBtnEnable keeps true
                // only while some cell is alive.
                if (!stopSessionBtn.isEnabled() || !stopSessionBtnH.isEnabled()) {
                    return;
                }
                // Stops every alive session, not only the selected one; stopAppSession changes
                // flags but does not remove cells, so this loop over the list is not disturbed.
                for (SessionsCell cell : sessionsCellList) {
                    if (cell.isAlive()) {
                        mainView.stopAppSession(cell);
                    }
                }
            }
        }

        @Override
        public void mouseEntered(MouseEvent mouseEvent) {
            super.mouseEntered(mouseEvent);
            // Both copies take the hover icon so the two bars look the same; updateUI repaints
            // each label.
            stopSessionBtn.setIcon(IconUtils.STOP_SESSION_HOV);
            stopSessionBtn.updateUI();
            stopSessionBtnH.setIcon(IconUtils.STOP_SESSION_HOV);
            stopSessionBtnH.updateUI();
        }

        @Override
        public void mouseExited(MouseEvent mouseEvent) {
            super.mouseExited(mouseEvent);
            stopSessionBtn.setIcon(IconUtils.STOP_SESSION);
            stopSessionBtn.updateUI();
            stopSessionBtnH.setIcon(IconUtils.STOP_SESSION);
            stopSessionBtnH.updateUI();
        }
    }

    /**
     * Expands the sidebar: header bar and list become visible, the vertical bar is hidden and
     * HomePageTasks is told so it can resize its layout.
     */
    private final class ShowMouseListener extends MouseAdapter {
        @Override
        public void mouseReleased(MouseEvent mouseEvent) {
            super.mouseReleased(mouseEvent);

            if (UiUtils.isLegalLeftClick(mouseEvent)) {
                // Expanding is refused while the add buttons are disabled, the same rule that
                // guards collapsing.
                if (!addSessionBtn.isEnabled() || !addSessionBtnH.isEnabled()) {
                    return;
                }
                horizonBar.setVisible(true);
                sessionsListArea.setVisible(true);
                verticalBar.setVisible(false);
                homePageTasks.expandSessionsArea();
            }
        }

        @Override
        public void mouseEntered(MouseEvent mouseEvent) {
            super.mouseEntered(mouseEvent);
            showBtn.setIcon(IconUtils.EXPAND_SESSION_LEFT_HOV_ICON);
            showBtn.updateUI();
        }

        @Override
        public void mouseExited(MouseEvent mouseEvent) {
            super.mouseExited(mouseEvent);
            showBtn.setIcon(IconUtils.EXPAND_SESSION_LEFT_ICON);
            showBtn.updateUI();
        }
    }

    /**
     * Inverse of ShowMouseListener: hides the header bar and list, shows the vertical bar and
     * tells HomePageTasks the area collapsed.
     */
    private final class HideMouseListener extends MouseAdapter {
        @Override
        public void mouseReleased(MouseEvent mouseEvent) {
            super.mouseReleased(mouseEvent);

            if (UiUtils.isLegalLeftClick(mouseEvent)) {
                if (!addSessionBtn.isEnabled() || !addSessionBtnH.isEnabled()) {
                    return;
                }
                horizonBar.setVisible(false);
                sessionsListArea.setVisible(false);
                verticalBar.setVisible(true);
                homePageTasks.collapseSessionsArea();
            }
        }

        @Override
        public void mouseEntered(MouseEvent mouseEvent) {
            super.mouseEntered(mouseEvent);
            hideBtn.setIcon(IconUtils.EXPAND_SESSION_HOV_ICON);
            hideBtn.updateUI();
        }

        @Override
        public void mouseExited(MouseEvent mouseEvent) {
            super.mouseExited(mouseEvent);
            hideBtn.setIcon(IconUtils.EXPAND_SESSION_ICON);
            hideBtn.updateUI();
        }
    }

    /**
     * Shared by both add buttons, each instance bound to one label; it shows the device menu only
     * for an enabled label and a left click accepted by UiUtils.
     */
    private static final class AddSessionMouseListener extends MouseAdapter {
        private final DeviceHandleMenu deviceHandleMenu;
        private final JLabel addSessionBtn;

        private AddSessionMouseListener(DeviceHandleMenu deviceHandleMenu, JLabel addSessionBtn) {
            this.deviceHandleMenu = deviceHandleMenu;
            this.addSessionBtn = addSessionBtn;
        }

        @Override
        public void mouseReleased(MouseEvent mouseEvent) {
            super.mouseReleased(mouseEvent);

            // 鼠标左键点击才显示选择框
            if (addSessionBtn.isEnabled() && UiUtils.isLegalLeftClick(mouseEvent)) {
                trace();
                deviceHandleMenu.showDeviceMenu(addSessionBtn);
            }
        }

        private void trace() {
            // Records a trace event named newProfilingSession with no extra data each time the
            // menu is opened.
            TraceUtils.trace("newProfilingSession", null);
        }

        @Override
        public void mouseEntered(MouseEvent mouseEvent) {
            super.mouseEntered(mouseEvent);
            // Hover icons are swapped only while the label is enabled; a disabled label keeps
            // showing its loading icon.
            if (addSessionBtn.isEnabled()) {
                addSessionBtn.setIcon(IconUtils.ADD_SESSION_HOV);
                addSessionBtn.updateUI();
            }
        }

        @Override
        public void mouseExited(MouseEvent mouseEvent) {
            super.mouseExited(mouseEvent);
            if (addSessionBtn.isEnabled()) {
                addSessionBtn.setIcon(IconUtils.ADD_SESSION);
                addSessionBtn.updateUI();
            }
        }
    }

    /**
     * Builds the component tree on a two-by-two grid: column 0 holds the header bar in row 0 and
     * the scroll pane in row 1, and column 1 holds the vertical bar spanning both rows, hidden at
     * start. Both stop buttons start disabled until a live session exists.
     */
    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), 0, 0, false, false));
        rootPanel.setMinimumSize(new Dimension(-1, -1));
        rootPanel.setPreferredSize(new Dimension(-1, -1));
        horizonBar = new JPanel();
        // One row of five cells: title, a growing spacer that pushes the buttons right, then add,
        // stop and hide; 10 pixels of left inset and 5 pixels between cells.
        horizonBar.setLayout(new GridLayoutManager(1, 5, new Insets(0, 10, 0, 0), 5, -1, false, false));
        rootPanel.add(horizonBar,
                new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_FIXED, null,
                        new Dimension(-1, 32), null));
        final JLabel label1 = new JLabel();
        label1.setText("SESSIONS");
        horizonBar.add(label1,
                new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        horizonBar.add(spacer1,
                new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                        GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        addSessionBtn = new JLabel();
        addSessionBtn.setBackground(new Color(-855310));
        addSessionBtn.setHorizontalAlignment(0);
        addSessionBtn.setHorizontalTextPosition(0);
        addSessionBtn.setIconTextGap(0);
        addSessionBtn.setText("");
        addSessionBtn.setToolTipText("Start a new profiling session");
        horizonBar.add(addSessionBtn,
                new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                        new Dimension(20, 20), null));
        stopSessionBtn = new JLabel();
        stopSessionBtn.setEnabled(false);
        stopSessionBtn.setHorizontalAlignment(0);
        stopSessionBtn.setHorizontalTextPosition(0);
        stopSessionBtn.setText("");
        stopSessionBtn.setToolTipText("Stop the current profiling session");
        horizonBar.add(stopSessionBtn,
                new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                        new Dimension(20, 20), null));
        hideBtn = new JLabel();
        hideBtn.setHorizontalAlignment(0);
        hideBtn.setHorizontalTextPosition(0);
        hideBtn.setText("");
        hideBtn.setToolTipText("Collapse the session panel");
        horizonBar.add(hideBtn,
                new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                        new Dimension(20, 20), null));
        sessionsListArea = new JScrollPane();
        rootPanel.add(sessionsListArea,
                new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK
                                | GridConstraints.SIZEPOLICY_WANT_GROW,
                        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK
                                | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        sessionsListArea.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null,
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        verticalBar = new JPanel();
        // Four rows holding show, stop, add and a spacer in row 3 that takes the remaining height;
        // 10 pixels of top inset and 10 pixels between rows.
        verticalBar.setLayout(
                new GridLayoutManager(4, 1, new Insets(10, 0, 0, 0), -1, 10, false, false));
        verticalBar.setVisible(false);
        rootPanel.add(verticalBar,
                new GridConstraints(0, 1, 2, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_VERTICAL,
                        GridConstraints.SIZEPOLICY_FIXED,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                        new Dimension(28, -1), null));
        showBtn = new JLabel();
        showBtn.setHorizontalAlignment(0);
        showBtn.setHorizontalTextPosition(0);
        showBtn.setPreferredSize(new Dimension(20, 20));
        showBtn.setText("");
        showBtn.setToolTipText("Expand the session panel");
        verticalBar.add(showBtn,
                new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                        new Dimension(20, 20), null));
        stopSessionBtnH = new JLabel();
        stopSessionBtnH.setEnabled(false);
        stopSessionBtnH.setHorizontalAlignment(0);
        stopSessionBtnH.setHorizontalTextPosition(0);
        stopSessionBtnH.setText("");
        stopSessionBtnH.setToolTipText("Stop the current profiling session");
        verticalBar.add(stopSessionBtnH,
                new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                        new Dimension(20, 20), null));
        final Spacer spacer2 = new Spacer();
        verticalBar.add(spacer2,
                new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK,
                        GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW,
                        null, null, null));
        addSessionBtnH = new JLabel();
        addSessionBtnH.setBackground(new Color(-855310));
        addSessionBtnH.setHorizontalAlignment(0);
        addSessionBtnH.setHorizontalTextPosition(0);
        addSessionBtnH.setIconTextGap(0);
        addSessionBtnH.setText("");
        addSessionBtnH.setToolTipText("Start a new profiling session");
        verticalBar.add(addSessionBtnH,
                new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                        new Dimension(20, 20), null));
    }

    /**
     * Returns the same panel as getRootPanel.
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
