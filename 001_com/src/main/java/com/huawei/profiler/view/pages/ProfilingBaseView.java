/*
 * Serves as the base for a profiling session page, building a three-row panel with a title bar, a
 * content area and a hidden foot area. It also wires the title bar's recording controls to an
 * ExtComponents instance. The constructor must run the layout setup first, then build the session
 * cell from the SessionInfo, then hand the toolbar, foot panel and cell to ExtComponents.
 * Subclasses supply their content through setRootPanel and implement the abstract stop, delete and
 * move methods. They report long work through updateProcessBar and exception, which run their UI
 * work on the UI thread and share one lazily created progress popup.
 */
package com.huawei.profiler.view.pages;

import com.huawei.profiler.BgColorUtil;
import com.huawei.profiler.core.action.UiProcess;
import com.huawei.profiler.core.action.params.UiParams;
import com.huawei.profiler.core.action.record.IRecordPage;
import com.huawei.profiler.core.common.ProfilingBundle;
import com.huawei.profiler.core.session.SessionInfo;
import com.huawei.profiler.core.session.cell.SessionsCell;
import com.huawei.profiler.core.utils.LogPrinter;
import com.huawei.profiler.thirdpart.views.layout.dialog.SampleDialog;
import com.huawei.profiler.view.common.ThemeLayout;
import com.huawei.profiler.view.common.dialog.ProcessPopup;
import com.huawei.profiler.view.common.utils.IconUtils;
import com.huawei.profiler.view.common.utils.UiUtils;
import com.huawei.profiler.view.sessions.SessionsCellManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.jetbrains.annotations.NotNull;

/**
 * ProfilingBaseView
 */
public abstract class ProfilingBaseView<T extends UiParams>
        implements UiProcess<T> {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(ProfilingBaseView.class);
    /**
     * 会话信息
     */
    protected final SessionInfo sessionInfo;
    /**
     * stopLiveSession uses this to find and stop the session that is still recording.
     */
    protected final SessionsCellManager sessionsCellManager;

    protected SessionsCell sessionsCell;
    /**
     * 用于抽离和存放标题栏中独立的抽象出来的组件, 用于保存录制状态
     */
    protected IRecordPage extComponents;
    private JPanel rootPanel;
    private JLabel zoomOutBtn;
    private JLabel zoomInBtn;
    private JLabel resetZoomBtn;
    private JPanel contentPanel;
    private JPanel customToolBar;
    private JPanel titlePanel;
    private JPanel footPanel;
    private ProcessPopup processPopup;
    /**
     * Holds the last percent passed to updateProcessBar, so getProcessPercent can still report it
     * after the popup has closed.
     */
    private int currentProcessPercent;

    /**
     * ProfilingBaseView 构造函数
     *
     * @param sessionInfo sessionInfo
     * @param sessionsCellManager sessionsCellManager
     */
    public ProfilingBaseView(@NotNull SessionInfo sessionInfo, @NotNull SessionsCellManager sessionsCellManager) {
        this.sessionsCellManager = sessionsCellManager;
        // Creates every panel and label; the fields used by the following lines are null until
        // this has run.
        $$$setupUI$$$();
        contentPanel.setBorder(ThemeLayout.NO_BORDER);
        titlePanel.setBorder(ThemeLayout.BOX_NOT_FOCUS);
        titlePanel.setBackground(BgColorUtil.BACKGROUND_COLOR);
        // Must be set before initSessionCell, which reads the session id, type and parent id from
        // it.
        this.sessionInfo = sessionInfo;
        initSessionCell();
        // Created after the session cell so that ExtComponents receives the built cell; its
        // constructor switches the toolbar to GridBagLayout, replacing the grid layout set during
        // setup.
        extComponents = new ExtComponents(customToolBar, footPanel, sessionsCell);
        // Runs after setup, so these icons replace the one set on zoomInBtn there.
        initZoomBtn();
    }

    /**
     * 配置参数
     *
     * @param uiParams 参数对象
     */
    protected void prepareParams(T uiParams) {
        uiParams.setLocalSessionId(sessionInfo.getLocalSessionId());
    }

    /**
     * 初始化会话栏
     */
    private void initSessionCell() {
        // The cell takes the session's local id, type and parent id, so it matches the session
        // this view shows.
        SessionsCell.Builder builder = new SessionsCell.Builder(sessionInfo.getLocalSessionId());
        sessionsCell = builder.setSessionsType(sessionInfo.getSessionsType())
                .setParentSessionId(sessionInfo.getParentSessionId()).build();
    }

    /**
     * 初始化缩放按钮的icon
     */
    private void initZoomBtn() {
        zoomOutBtn.setDisabledIcon(IconUtils.ZOOM_OUT_DIS);
        zoomOutBtn.setIcon(IconUtils.ZOOM_OUT);
        zoomInBtn.setDisabledIcon(IconUtils.ZOOM_IN_DIS);
        zoomInBtn.setIcon(IconUtils.ZOOM_IN);
        resetZoomBtn.setDisabledIcon(IconUtils.ZOOM_RESET_DIS);
        resetZoomBtn.setIcon(IconUtils.ZOOM_RESET);
    }

    protected IRecordPage getToolBar() {
        return extComponents;
    }

    /**
     * 结束播放添加性能数据
     *
     * @param fromFileSelect 是否从文件打开
     */
    public abstract void stopProfiling(boolean fromFileSelect);

    /**
     * 删除Profiling
     */
    public abstract void deleteProfiling();

    /**
     * 删除组件后的各组件后移动
     */
    public abstract void moveToBack();

    /**
     * 增加组件时的各组件前移
     */
    public abstract void moveToFront();

    public void refreshCustomToolBar() {
        extComponents.refreshCustomToolBar();
        // Clears the toolbar through ExtComponents, then refreshes the whole page so the emptied
        // toolbar is redrawn.
        rootPanel.updateUI();
    }

    public SessionsCell getSessionsCell() {
        return sessionsCell;
    }

    public JPanel getRootPanel() {
        return rootPanel;
    }

    /**
     * 设置根节点
     *
     * @param rootPanel rootPanel
     */
    public void setRootPanel(@NotNull final JPanel rootPanel) {
        // The parameter shadows the field: the given panel is placed inside contentPanel and fills
        // it, while getRootPanel keeps returning the outer page panel. Each call adds another
        // child and leaves the earlier ones in place.
        contentPanel.setLayout(new GridBagLayout());
        contentPanel.add(rootPanel, UiUtils.getFillLayout());
    }

    /**
     * 更新进度条
     *
     * @param processPercent processPercent
     */
    public void updateProcessBar(int processPercent) {
        // Stored before the hand-off, so the lambda and later getProcessPercent both see this
        // value.
        currentProcessPercent = processPercent;
        // Blocks the caller until the UI thread has updated the popup; the popup is created once,
        // reused afterwards, and closed only at exactly 100.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            if (processPopup == null) {
                processPopup = new ProcessPopup();
            }
            if (!processPopup.isShown()) {
                processPopup.popup();
            }
            processPopup.setProcessPercent(String.valueOf(currentProcessPercent));
            if (currentProcessPercent == 100) {
                processPopup.closePopup();
            }
        });
    }

    /**
     * 失败提示弹窗
     * @param message 提示信息
     */
    public void exception(String message) {
        LOGGER.info("ProfilingBaseView.exception execute");
        // The dialog is shown before the popup is closed, and the caller waits for both steps on
        // the UI thread.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            new SampleDialog(ProfilingBundle.message("prompt"), message).show();
            if (processPopup != null) {
                processPopup.closePopup();
            }
        });
    }

    public int getProcessPercent() {
        return currentProcessPercent;
    }

    /**
     * stop正在运行的记录数据的会话
     */
    public void stopLiveSession() {
        Optional<SessionsCell> liveAppSession = sessionsCellManager.getLiveAppSession();
        // Nothing is stopped when no session is live.
        if (liveAppSession.isEmpty()) {
            return;
        }
        sessionsCellManager.stopAppSession(liveAppSession.get());
    }

    public JLabel getZoomOutBtn() {
        return zoomOutBtn;
    }

    public JLabel getZoomInBtn() {
        return zoomInBtn;
    }

    public JLabel getResetZoomBtn() {
        return resetZoomBtn;
    }

    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        // The root grid has three rows with no gaps: row 0 is the title bar, held at 32 pixels
        // high, row 1 is the content, and row 2 is the foot panel.
        rootPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), 0, 0, false, false));
        titlePanel = new JPanel();
        // The title bar columns are 0 custom toolbar, 1 spacer, 2 zoom out, 3 zoom in, 4 reset
        // zoom. The spacer wants to grow, which pushes the three zoom labels to the right edge.
        titlePanel.setLayout(new GridLayoutManager(1, 5, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(titlePanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                new Dimension(-1, 32), new Dimension(-1, 32), new Dimension(-1, 32)));
        titlePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(-7697782)), null,
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        zoomOutBtn = new JLabel();
        // The zoom labels start disabled, so their disabled icons show until they are enabled.
        zoomOutBtn.setEnabled(false);
        zoomOutBtn.setText("");
        zoomOutBtn.setToolTipText("Zoom out");
        titlePanel.add(zoomOutBtn,
                new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                        new Dimension(16, 16), null));
        final Spacer spacer1 = new Spacer();
        titlePanel.add(spacer1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        zoomInBtn = new JLabel();
        zoomInBtn.setEnabled(false);
        zoomInBtn.setIcon(new ImageIcon(getClass().getResource("/icons/icon_light_zoomin_20_dis.png")));
        zoomInBtn.setText("");
        zoomInBtn.setToolTipText("Zoom in");
        titlePanel.add(zoomInBtn,
                new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                        new Dimension(16, 16), null));
        resetZoomBtn = new JLabel();
        resetZoomBtn.setEnabled(false);
        resetZoomBtn.setText("");
        resetZoomBtn.setToolTipText("Reset zoom");
        titlePanel.add(resetZoomBtn,
                new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                        new Dimension(16, 16), null));
        customToolBar = new JPanel();
        customToolBar.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        titlePanel.add(customToolBar,
                new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null,
                        null));
        contentPanel = new JPanel();
        contentPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), 0, 0, false, false));
        rootPanel.add(contentPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        footPanel = new JPanel();
        footPanel.setLayout(new BorderLayout(0, 0));
        // The foot panel is hidden at first; the record page's setFootPanelVisible toggles it.
        footPanel.setVisible(false);
        rootPanel.add(footPanel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * @noinspection ALL
     * */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
