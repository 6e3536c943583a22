/*
 * Holds a session's monitors and switches this panel between two states: a vertical list of every
 * monitor's total view, or a single detail view under the action bar. For each monitor,
 * MonitorEnumUtil supplies the view classes: index 0 is the total view and index 1 is the detail
 * view. The show method builds each view by reflection and gives a total view a click listener
 * that opens its detail. The clear method detaches every shown view from the chart publisher
 * before dropping it, so replaced charts stop being refreshed.
 */
package com.huawei.profiler.thirdpart.views.layout.chartview;

import com.huawei.profiler.core.action.record.IRecordPage;
import com.huawei.profiler.core.plugin.monitor.MonitorEnum;
import com.huawei.profiler.core.plugin.monitor.ProfilerMonitorItem;
import com.huawei.profiler.core.utils.LogPrinter;
import com.huawei.profiler.thirdpart.views.layout.chartview.utils.ActionBarView;
import com.huawei.profiler.thirdpart.views.layout.chartview.utils.IActionBar;
import com.huawei.profiler.thirdpart.views.layout.chartview.utils.MonitorEnumUtil;
import com.intellij.ui.components.JBPanel;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;

/**
 * The monitors' views of a session: the total views one under the other; a click on one shows its
 * detail view with the action bar (back, the monitor's choice, its record panel).
 */
public class ItemsView extends JBPanel<ItemsView> implements IActionBar {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(ItemsView.class);
    private final ProfilerChartsView bottomPanel;
    private final IRecordPage actionBar;
    private final ActionBarView actionBarView = new ActionBarView(this);
    private final MonitorEnumUtil monitorEnumUtil = new MonitorEnumUtil();
    /**
     * Holds every monitor added, in order, duplicates included. backToTotalList rebuilds the list
     * of total views from it.
     */
    private final List<ProfilerMonitorItem> items = new ArrayList<>();
    /**
     * Holds the views now in the list panel. They are kept so that clear can detach their
     * observers; this list and the panel are always changed together.
     */
    private final List<MonitorItemView> shown = new ArrayList<>();
    private final JBPanel<?> list = new JBPanel<>();

    public ItemsView(ProfilerChartsView bottomPanel, IRecordPage actionBar) {
        super(new BorderLayout());
        this.bottomPanel = bottomPanel;
        this.actionBar = actionBar;
        // BoxLayout stacks the views vertically. The action bar goes to this panel's north,
        // outside the list.
        list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
        add(list, BorderLayout.CENTER);
    }

    /**
     * adds a monitor, shown by its total view
     *
     * @param item monitor
     */
    public void addMonitorItemView(ProfilerMonitorItem item) {
        items.add(item);
        actionBarView.addMonitorItem(item);
        // Only the first class, the total view, is shown. A monitor with no classes stays in items
        // and in the action bar but gets no view.
        List<Class<? extends MonitorItemView>> classes = monitorEnumUtil.getMonitorItemClasses(item.getMonitor());
        if (classes != null && !classes.isEmpty()) {
            show(classes.get(0));
        }
    }

    /**
     * shows the total views of all monitors
     */
    public void backToTotalList() {
        // Clearing first detaches the old views' observers. The action bar is then taken out,
        // because the total list has no bar.
        clear();
        remove(actionBarView.getRootPanel());
        actionBarView.clearExtPanel();
        for (ProfilerMonitorItem item : items) {
            List<Class<? extends MonitorItemView>> classes = monitorEnumUtil.getMonitorItemClasses(item.getMonitor());
            if (classes != null && !classes.isEmpty()) {
                show(classes.get(0));
            }
        }
    }

    /**
     * shows the detail view of a monitor
     *
     * @param detailClass detail view class
     */
    public void showDetail(Class<? extends MonitorItemView> detailClass) {
        clear();
        actionBarView.clearExtPanel();
        add(actionBarView.getRootPanel(), BorderLayout.NORTH);
        // Syncs the action bar's chosen monitor with the detail being opened.
        actionBarView.selectItem(monitorEnumUtil.getKeyByClass(detailClass));
        show(detailClass);
    }

    private void show(Class<? extends MonitorItemView> viewClass) {
        try {
            // A class with no accessible no-argument constructor ends in the catch below, which
            // logs the failure and skips that view.
            MonitorItemView view = viewClass.getDeclaredConstructor().newInstance();
            view.init(bottomPanel, this);
            // A detail view returns null here and gets no listener. Clicking a total view replaces
            // the whole list with its detail view.
            if (view.getDetailClass() != null) {
                Class<? extends MonitorItemView> detail = view.getDetailClass();
                view.setItemClickListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent event) {
                        showDetail(detail);
                    }
                });
            }
            shown.add(view);
            list.add(view);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException
                | NoSuchMethodException exception) {
            LOGGER.error("create monitor view {} failed: {}", viewClass.getName(), exception.getMessage());
        }
        // These run even when creating the view failed, so the panel still lays out again after a
        // preceding clear.
        revalidate();
        repaint();
    }

    private void clear() {
        shown.forEach(MonitorItemView::detachObserver);
        shown.clear();
        list.removeAll();
    }

    @Override
    public void onBackBtnClick() {
        backToTotalList();
    }

    @Override
    public void onTypeBoxSelected(ProfilerMonitorItem selectItem) {
        MonitorEnum monitor = selectItem.getMonitor();
        List<Class<? extends MonitorItemView>> classes = monitorEnumUtil.getMonitorItemClasses(monitor);
        // Opens the detail only if the monitor has a detail class and that class is not already
        // shown. Choosing the current monitor again therefore does not rebuild its chart.
        if (classes != null && classes.size() > 1 && shown.stream().noneMatch(view -> view.getClass() == classes.get(1))) {
            showDetail(classes.get(1));
        }
    }

    public IRecordPage getActionBar() {
        return actionBar;
    }

    public ActionBarView getActionBarView() {
        return actionBarView;
    }

    /**
     * Returns the live list, not a copy. ProfilerChartsView.clearChartsView detaches each of these
     * views.
     */
    public List<MonitorItemView> getShownViews() {
        return shown;
    }
}
