/*
 * Shows the record points of a time-travel debug session as a slider above a scrollable list,
 * keeps the two in step, and asks the debug adapter to go to the chosen point.
 * refreshWhenTimeSwitchIsOpen fetches the points asynchronously, rebuilds the items, selects the
 * last point and enables Choose; refreshWhenTimeSwitchIsClose empties both views and disables
 * Choose. A slider change selects the matching list row and a list selection moves the slider.
 * Enter, a double click or Choose sends a goto request for the current index. registerContent puts
 * the panel into the debug layout, and removeTimelineContent finds it again by its display name
 * and removes it.
 */
package com.huawei.bitfun.intellij.timetravel.timeline;

import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.huawei.bitfun.intellij.timetravel.TimeTravelView;
import com.huawei.bitfun.intellij.utils.BalloonNotificationsUtils;
import com.huawei.bitfun.intellij.utils.DebugTabView;
import com.huawei.bitfun.intellij.utils.EdtRequestCallbacks;
import com.huawei.bitfun.intellij.utils.IntellijThreadUtils;
import com.huawei.bitfun.protocol.extend.ttd.GotoRecordPointArguments;
import com.huawei.bitfun.protocol.extend.ttd.RecordPoint;
import com.huawei.bitfun.protocol.extend.ttd.RecordPointsArguments;
import com.huawei.bitfun.protocol.extend.ttd.RecordPointsResponse;
import com.huawei.bitfun.utils.ExceptionUtils;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.execution.ui.layout.PlaceInGrid;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import com.intellij.xdebugger.impl.ui.XDebugSessionTab;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

/**
 * The type Timeline view.
 *
 */
public class TimelineView implements DebugTabView, TimeTravelView {
    /**
     * This is both the tab title given in registerContent and the key that removeTimelineContent
     * uses to find the tab.
     */
    private static final String DISPLAY_NAME = "Timeline";

    private final DapXDebugProcess<?, ?> dapProcess;

    private final JPanel root = new JPanel();
    private final RecordPointsSliderPanel sliderPanel = new RecordPointsSliderPanel();
    private final RecordPointItemsPanel listPanel = new RecordPointItemsPanel();
    private final JScrollBar listScrollBar;

    /**
     * Null until the first updateContent call; the item at position i was built with itemIndex i,
     * so slider values, list rows and this list share one index.
     */
    private List<RecordPointItem> recordPointItems;
    /**
     * False only while a list selection is pushing its index into the slider, so that change does
     * not also move the scroll bar.
     */
    private boolean shouldUpdateListScrollBar;

    /**
     * Instantiates a new Timeline view.
     *
     * @param dapProcess the dap process
     */
    public TimelineView(DapXDebugProcess<?, ?> dapProcess) {
        this.dapProcess = dapProcess;
        this.shouldUpdateListScrollBar = true;

        addListenerToSlider();
        addListenerToList();

        root.setLayout(new BorderLayout(5, 5));
        root.add(sliderPanel.getPanel(), BorderLayout.NORTH);
        JBScrollPane pane = new JBScrollPane(listPanel.getPanel());
        // The scroll bar is kept so that slider moves can scroll the list proportionally.
        listScrollBar = pane.getVerticalScrollBar();
        root.add(pane, BorderLayout.CENTER);
    }

    private void addListenerToSlider() {
        JSlider slider = sliderPanel.getTimelineSlider();
        // Slider value and list row index are the same, so the new value selects that row
        // directly.
        slider.addChangeListener(event -> {
            int value = slider.getValue();
            listPanel.getRecordPointList().setSelectedIndex(value);
            if (shouldUpdateListScrollBar) {
                // Posted to the event queue so that it runs after the list has handled the new
                // selection.
                SwingUtilities.invokeLater(() -> {
                    double barMin = listScrollBar.getMinimum();
                    double barMax = listScrollBar.getMaximum();
                    // The scroll position is a fraction of the bar range: a value of 5 with 10
                    // items gives (5-1)/10 = 0.4, so the bar is set to 40 percent of max minus
                    // min.
                    double percent = ((value - 1) * 1.0) / recordPointItems.size();
                    listScrollBar.setValue((int)(percent * (barMax - barMin)));
                });
            }
        });
        slider.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    startJumpStep(slider.getValue());
                }
            }
        });

        // Enter on the slider and a click on Choose both jump to the point at the slider's current
        // value.
        sliderPanel.getChoose().addActionListener(event -> startJumpStep(slider.getValue()));
    }

    private void addListenerToList() {
        JBList<RecordPointItem> list = listPanel.getRecordPointList();
        list.addListSelectionListener(listSelectionEvent -> {
            // The slider listener runs within setValue, so clearing the flag around that call
            // makes it skip scrolling when the selection came from the list itself.
            shouldUpdateListScrollBar = false;
            // With no selection the index is -1, which the slider's range model clamps to its
            // minimum of 0.
            sliderPanel.getTimelineSlider().setValue(list.getSelectedIndex());
            shouldUpdateListScrollBar = true;
        });

        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    // With no selection the index is -1, and startJumpStep rejects it with an
                    // error notification.
                    startJumpStep(list.getSelectedIndex());
                }
            }
        });

        list.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    startJumpStep(list.getSelectedIndex());
                }
            }
        });
    }

    /**
     * Rebuilds the items from scratch, with itemIndex equal to the array position, then sets the
     * slider maximum to the last index; an empty array leaves the maximum at 0.
     */
    private void updateContent(@NotNull RecordPoint[] recordPoints) {
        recordPointItems = new ArrayList<>(recordPoints.length);
        for (int i = 0; i < recordPoints.length; i++) {
            recordPointItems.add(new RecordPointItem(recordPoints[i], i));
        }
        listPanel.updateContent(recordPointItems);
        sliderPanel.getTimelineSlider().setMaximum(Math.max(0, recordPointItems.size() - 1));
    }

    /**
     * Update selected by record point id.
     *
     * @param recordPointId the record point id
     */
    public void updateSelectedByRecordPointId(Integer recordPointId) {
        // Moves the slider to the item with the given id, and the slider listener then selects the
        // matching list row. A null id, or an id that matches no item, changes nothing.
        if (recordPointId == null) {
            return;
        }
        for (RecordPointItem item : recordPointItems) {
            // recordPointId is unboxed here, so ids are compared by value.
            if (item.getId() != recordPointId) {
                continue;
            }
            int index = item.getItemIndex();
            sliderPanel.getTimelineSlider().setValue(index);
            // Setting the slider to the value it already holds fires no change event, so for index
            // 0 the list row is selected here directly.
            if (index == 0) {
                listPanel.getRecordPointList().setSelectedIndex(index);
            }
            break;
        }
    }

    private void startJumpStep(int index) {
        // Rejects a null item list (nothing fetched yet), the -1 of an empty selection, or an
        // index past the current items. Each of these cases shows an error balloon and sends no
        // request.
        if (recordPointItems == null || index < 0 || index >= recordPointItems.size()) {
            BalloonNotificationsUtils.showErrorNotification(dapProcess.getProject(),
                dapProcess.getBalloonNotificationTitle(), "can not go to " + index + " record point");
            return;
        }

        GotoRecordPointArguments arguments = new GotoRecordPointArguments();
        // The request carries the server's record point id, not the local index.
        arguments.setRecordPointId(recordPointItems.get(index).getId());
        dapProcess.getToServerService().getGotoRecordPointRequester()
            .requestAsync(arguments, dapProcess.getTimeouts().gotoRecordPoint(), new EdtRequestCallbacks<Void>() {
                @Override
                public void whenErrorEdt(Exception e) {
                    dapProcess.reportError(ExceptionUtils.getNonNullMsg(e));
                }
            });
    }

    @Override
    public void refreshWhenTimeSwitchIsOpen() {
        RecordPointsArguments arguments = new RecordPointsArguments();
        // The request is sent with an empty filter array.
        arguments.setFilters(new String[] {});
        dapProcess.getToServerService().getRecordPointsRequester()
            .requestAsync(arguments, dapProcess.getTimeouts().recordPoints(), new EdtRequestCallbacks<RecordPointsResponse>() {
                @Override
                public void whenSuccessEdt(RecordPointsResponse recordPointsResponse) {
                    RecordPoint[] recordPoints = recordPointsResponse.getRecordPoints();
                    updateContent(recordPoints);
                    // After each refresh the last point in the response becomes the selected
                    // position; an empty response selects nothing.
                    if (!(recordPoints.length == 0)) {
                        updateSelectedByRecordPointId(recordPoints[recordPoints.length - 1].getId());
                    }
                    sliderPanel.getChoose().setEnabled(true);
                }

                @Override
                public void whenErrorEdt(Exception e) {
                    dapProcess.reportError(ExceptionUtils.getNonNullMsg(e));
                }
            });
    }

    @Override
    public void refreshWhenTimeSwitchIsClose() {
        // Reuses updateContent with zero points, which clears the list and resets the slider
        // maximum to 0.
        updateContent(new RecordPoint[0]);
        sliderPanel.getChoose().setEnabled(false);
    }

    @Override
    public void registerContent(@NotNull RunnerLayoutUi layout) {
        Content memoryContent = layout.createContent("TIME_LINE_CONTENT", root, DISPLAY_NAME, null, null);
        memoryContent.setCloseable(false);
        // The panel is placed on the right of the grid at index 0, and setCloseable(false) above
        // stops the user from closing it.
        layout.addContent(memoryContent, 0, PlaceInGrid.right, false);
    }

    @Override
    public void clearContent() {
        removeTimelineContent();
    }

    /**
     * Remove timeline content.
     */
    public void removeTimelineContent() {
        // Runs later on the IDE's event thread; if the session has no tab, nothing is removed.
        IntellijThreadUtils.invokeLater(() -> {
            XDebugSessionTab sessionTab = dapProcess.getXDebugSessionImpl().getSessionTab();
            if (sessionTab == null) {
                return;
            }
            ContentManager contentManager = sessionTab.getUi().getContentManager();
            Content timelineContent = contentManager.findContent(DISPLAY_NAME);
            if (timelineContent != null) {
                // The tab is found by DISPLAY_NAME, the same name registerContent gives it.
                contentManager.removeContent(timelineContent, true);
            }
        });
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TimelineView)) {
            return false;
        }
        TimelineView that = (TimelineView)obj;
        // Two views are equal when their item lists are equal, whatever their debug process;
        // hashCode uses the same field.
        return Objects.equals(recordPointItems, that.recordPointItems);
    }

    @Override
    public int hashCode() {
        return Objects.hash(recordPointItems);
    }

    @Override
    public String toString() {
        return "TimelineView" + "{recordPointItems =" + recordPointItems + '}';
    }
}
