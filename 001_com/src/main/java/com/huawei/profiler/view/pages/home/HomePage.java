/*
 * Lays out the profiler's home screen as a split pane, with a sessions list on the left and a
 * content area on the right, and carries out the tasks that session code calls on it. Each
 * session's view is kept in a map by session id. Adding or selecting one swaps its root panel into
 * the content area and sends the other views to the back. Deleting a session falls back to an
 * empty page. Collapsing and expanding the sessions area moves the divider and, through a nested
 * helper, strips or restores the divider's mouse listeners.
 */
package com.huawei.profiler.view.pages.home;

import com.huawei.profiler.core.session.SessionInfo;
import com.huawei.profiler.core.session.SessionsType;
import com.huawei.profiler.core.session.cell.SessionsCell;
import com.huawei.profiler.core.utils.LogPrinter;
import com.huawei.profiler.view.common.ThemeLayout;
import com.huawei.profiler.view.pages.ProfilingBaseView;
import com.huawei.profiler.view.pages.ProfilingPageFactory;
import com.huawei.profiler.view.sessions.SessionsManagerView;
import com.intellij.openapi.project.Project;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * class for the homePage,consisted of two parts,one sessionsArea,one contentArea.
 */
public class HomePage implements HomePageTasks {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(HomePage.class);
    /**
     * Divider positions for the expanded and collapsed sessions area. The collapsed value is also
     * set as the sessions area's minimum width, so the divider can actually reach it.
     */
    private static final int EXPAND_DIVIDER_LOCATION = 240;
    private static final int COLLAPSE_DIVIDER_LOCATION = 28;

    /**
     * Views keyed by session id; a second view added for the same id replaces the first in the
     * map.
     */
    private final Map<Long, ProfilingBaseView> profilingPagesMap;
    private final Project project;
    private JPanel rootPanel;
    private JPanel sessionsArea;
    private JPanel contentArea;
    private JSplitPane splitPane;
    private SessionsManagerView sessionsManagerView;
    private SplitPaneStateKeeper splitPaneStateKeeper;

    /**
     * Only stored and returned for callers; this class never uses it for layout.
     */
    private int height;

    /**
     * Constructor method
     *
     * @param project project
     */
    public HomePage(Project project) {
        // Must run first because it creates splitPane and the panels that the state keeper and
        // init use. The keeper throws IllegalStateException if the pane's UI is not a
        // BasicSplitPaneUI.
        $$$setupUI$$$();
        profilingPagesMap = new HashMap<>();
        splitPaneStateKeeper = new SplitPaneStateKeeper(splitPane);
        this.project = project;
        init();
    }

    private void init() {
        // The sessions view receives this page as the HomePageTasks it calls back into.
        sessionsManagerView = new SessionsManagerView(this);
        splitPane.setBorder(ThemeLayout.NO_BORDER);
        sessionsArea.setBorder(ThemeLayout.NO_BORDER);
        sessionsArea.setMinimumSize(new Dimension(148, -1));
        sessionsArea.add(sessionsManagerView.getRootPanel());
        contentArea.setBorder(ThemeLayout.NO_BORDER);
        addEmptyPage();
    }

    // when no file or dir selected, add empty Page.
    private void addEmptyPage() {
        // The factory is given a session whose builder sets only the NONE type. The root panel of
        // the page it returns replaces whatever the content area held.
        SessionInfo.Builder sessionInfo = SessionInfo.builder();
        sessionInfo.setSessionsType(SessionsType.NONE);
        contentArea.removeAll();
        ProfilingPageFactory profilingPageRouter = new ProfilingPageFactory();
        contentArea.add(profilingPageRouter.createProfilingPage(sessionInfo.build(),
                sessionsManagerView).getRootPanel());
        contentArea.updateUI();
    }

    /**
     * Gets a panel
     *
     * @return {@link JPanel}
     */
    public JPanel getRootPanel() {
        return rootPanel;
    }

    @Override
    public void addProfilingTask(final ProfilingBaseView profilingView) {
        // The content area shows one page at a time, so its previous page is cleared first.
        contentArea.removeAll();
        contentArea.add(profilingView.getRootPanel());
        profilingView.refreshCustomToolBar();
        SessionsCell sessionsCell = profilingView.getSessionsCell();
        // The view is registered before the loop, so every other view, but not this one, is sent
        // moveToBack. The comparison unboxes the Long key, so it compares values.
        profilingPagesMap.put(sessionsCell.getSessionId(), profilingView);
        profilingPagesMap.forEach((key, profilingBaseView) -> {
            if (key != sessionsCell.getSessionId()) {
                profilingBaseView.moveToBack();
            }
        });
    }

    @Override
    public void stopLiveProfiling(final SessionsCell sessionsCell) {
        // An unknown session id is ignored.
        ProfilingBaseView profilingView = profilingPagesMap.get(sessionsCell.getSessionId());
        if (profilingView != null) {
            profilingView.stopProfiling(sessionsCell.isFocus());
        }
    }

    @Override
    public void deleteProfiling(long sessionId) {
        ProfilingBaseView profilingView = profilingPagesMap.get(sessionId);
        if (profilingView != null) {
            // The empty page is shown only when a view existed; the id is removed from the map
            // either way.
            profilingView.deleteProfiling();
            addEmptyPage();
        }
        profilingPagesMap.remove(sessionId);
    }

    @Override
    public void selectProfilingPage(final long sessionId) {
        // For an unknown id the content area keeps its current page, yet every stored view is
        // still sent moveToBack.
        ProfilingBaseView profilingBaseView = profilingPagesMap.get(sessionId);
        if (profilingBaseView != null) {
            contentArea.removeAll();
            contentArea.add(profilingBaseView.getRootPanel());
            profilingBaseView.refreshCustomToolBar();
        }
        // Only the selected view gets moveToFront. The local views rebuild their panels there and
        // clear them in moveToBack.
        profilingPagesMap.forEach((key, profilingView) -> {
            if (key != sessionId) {
                profilingView.moveToBack();
            } else {
                profilingView.moveToFront();
            }
        });
    }

    @Override
    public void expandSessionsArea() {
        splitPane.setDividerLocation(EXPAND_DIVIDER_LOCATION);
        sessionsArea.setMinimumSize(new Dimension(148, -1));
        splitPaneStateKeeper.enableSplitPane();
    }

    @Override
    public void collapseSessionsArea() {
        // Disabling the keeper afterwards takes the divider's mouse listeners off, so the
        // collapsed divider no longer responds to the mouse.
        splitPane.setDividerLocation(COLLAPSE_DIVIDER_LOCATION);
        sessionsArea.setMinimumSize(new Dimension(COLLAPSE_DIVIDER_LOCATION, -1));
        splitPaneStateKeeper.disableSplitPane();
    }

    @Override
    public void updateItemsViewShowHeight(int height) {
        this.height = height;
    }

    @Override
    public int getItemsViewShowHeight() {
        return height;
    }

    @Override
    public Project getProject() {
        return project;
    }

    /**
     * Builds a one-cell grid holding the split pane, with sessionsArea on the left and contentArea
     * on the right, both in BorderLayout; the divider starts at the expanded location.
     */
    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.setPreferredSize(new Dimension(204, 100));
        splitPane = new JSplitPane();
        splitPane.setContinuousLayout(true);
        splitPane.setDividerLocation(EXPAND_DIVIDER_LOCATION);
        splitPane.setDividerSize(1);
        splitPane.setForeground(new Color(-7697782));
        rootPanel.add(splitPane, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, new Dimension(200, 200), null));
        contentArea = new JPanel();
        contentArea.setLayout(new BorderLayout(0, 0));
        splitPane.setRightComponent(contentArea);
        sessionsArea = new JPanel();
        sessionsArea.setLayout(new BorderLayout(0, 0));
        splitPane.setLeftComponent(sessionsArea);
    }

    /**
     * function for UI
     *
     * @return panel from UI Designer
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

    /**
     * In order to keep the state of the split pane. This class will record the mouse listeners of
     * the divider when setting split pane enabled or disabled.
     */
    private static class SplitPaneStateKeeper {
        /**
         * Listeners taken off the divider by disableSplitPane, held until enableSplitPane re-adds
         * them.
         */
        private final List<MouseListener> mouseListeners = new ArrayList<>();
        private final BasicSplitPaneDivider divider;

        private SplitPaneStateKeeper(final JSplitPane splitPanel) {
            SplitPaneUI splitPaneUi = splitPanel.getUI();
            // Only BasicSplitPaneUI exposes the divider component, so any other UI is rejected.
            if (splitPaneUi instanceof BasicSplitPaneUI) {
                BasicSplitPaneUI basicSplitPaneUi = ((BasicSplitPaneUI) splitPaneUi);
                divider = basicSplitPaneUi.getDivider();
                divider.setDividerSize(1);
                divider.setBorder(ThemeLayout.JSPLITPANE_BORDER);
            } else {
                throw new IllegalStateException("Class of the split pane ui is not BasicSplitPaneUI");
            }
        }

        private void enableSplitPane() {
            divider.setEnabled(true);
            // Re-adds the saved listeners without clearing the list, so it relies on a preceding
            // disableSplitPane having filled it.
            mouseListeners.forEach(divider::addMouseListener);
        }

        private void disableSplitPane() {
            divider.setEnabled(false);
            // Clears the list first, then moves every current mouse listener from the divider into
            // it, so the list mirrors what was removed.
            mouseListeners.clear();
            MouseListener[] listeners = divider.getListeners(MouseListener.class);
            for (MouseListener ml : listeners) {
                divider.removeMouseListener(ml);
                mouseListeners.add(ml);
            }
        }
    }
}
