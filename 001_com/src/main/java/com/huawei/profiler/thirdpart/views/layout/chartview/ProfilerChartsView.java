package com.huawei.profiler.thirdpart.views.layout.chartview;

import com.huawei.profiler.core.action.params.AppProfilingParams;
import com.huawei.profiler.core.action.record.IRecordPage;
import com.huawei.profiler.core.chart.ProfilerChartsCache;
import com.huawei.profiler.core.chart.modle.ChartStandard;
import com.huawei.profiler.core.plugin.monitor.ProfilerMonitorItem;
import com.huawei.profiler.thirdpart.views.layout.chartview.event.ChartsViewPublisher;
import com.huawei.profiler.view.sessions.SessionsCellManager;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBPanel;
import com.intellij.ui.components.JBScrollPane;

import java.awt.BorderLayout;

import javax.swing.JScrollBar;

/**
 * The live charts of a session: its monitors' views, told by one publisher, and a horizontal
 * scrollbar over the recorded time once it is longer than the shown range.
 */
public class ProfilerChartsView extends JBPanel<ProfilerChartsView> {
    private static final int DEFAULT_MAX_DISPLAY = 30000;
    private static final int DEFAULT_MARK_INTERVAL = 1000;
    private final AppProfilingParams params;
    private final SessionsCellManager sessionsCellManager;
    private final ChartsViewPublisher publisher;
    private final ItemsView itemsView;
    private final JBLabel loading = new JBLabel("Loading...");
    private ChartScrollbar horizontalBar;
    private boolean stop;

    /**
     * creates the charts of a session
     *
     * @param isTraceFile whether the data is a file's rather than live
     * @param params the session's params
     * @param toolBar the page's tool bar
     * @param sessionsCellManager the sessions list
     */
    public ProfilerChartsView(boolean isTraceFile, AppProfilingParams params, IRecordPage toolBar,
        SessionsCellManager sessionsCellManager) {
        super(new BorderLayout());
        this.params = params;
        this.sessionsCellManager = sessionsCellManager;
        ChartStandard standard = params.getChartStandard();
        if (standard == null) {
            standard = new ChartStandard();
            standard.setMaxDisplayMillis(DEFAULT_MAX_DISPLAY);
            standard.setMinMarkInterval(DEFAULT_MARK_INTERVAL);
            standard.setFirstTimestamp(System.currentTimeMillis());
            standard.setLastTimestamp(standard.getFirstTimestamp());
            params.setChartStandard(standard);
        }
        publisher = new ChartsViewPublisher(standard, isTraceFile);
        ProfilerChartsCache.putChart(params.getLocalSessionId(), publisher);
        itemsView = new ItemsView(this, toolBar);
        add(new JBScrollPane(itemsView), BorderLayout.CENTER);
    }

    /**
     * adds a monitor's charts
     *
     * @param item monitor
     */
    public void addMonitorItemView(ProfilerMonitorItem item) {
        itemsView.addMonitorItemView(item);
    }

    /**
     * shows that the first data is awaited, until the publisher first refreshes
     */
    public void showLoading() {
        add(loading, BorderLayout.NORTH);
        publisher.attach(new com.huawei.profiler.thirdpart.views.layout.chartview.event.IChartEventObserver() {
            @Override
            public void refreshStandard(int start, int end, int maxDisplayMillis, int minMarkInterval) {
                remove(loading);
                publisher.detach(this);
                revalidate();
            }

            @Override
            public void refreshView(com.huawei.profiler.core.chart.modle.ChartDataRange range, long firstTimestamp,
                boolean useCache) {
            }
        });
    }

    /**
     * stops the charts and drops their views
     */
    public void clearChartsView() {
        publisher.stopRefresh();
        itemsView.getShownViews().forEach(MonitorItemView::detachObserver);
        removeAll();
    }

    /**
     * adds the scrollbar over the recorded time
     */
    public void initScrollbar() {
        horizontalBar = new ChartScrollbar();
        add(horizontalBar, BorderLayout.SOUTH);
    }

    /**
     * drops the scrollbar
     */
    public void removeScrollbar() {
        if (horizontalBar != null) {
            remove(horizontalBar);
            horizontalBar = null;
        }
    }

    public ChartScrollbar getHorizontalBar() {
        return horizontalBar;
    }

    public ChartsViewPublisher getPublisher() {
        return publisher;
    }

    public ItemsView getItemsView() {
        return itemsView;
    }

    public long getLocalSessionId() {
        return params.getLocalSessionId();
    }

    public SessionsCellManager getSessionsCellManager() {
        return sessionsCellManager;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    /**
     * The scrollbar over the recorded time: its knob is the shown range.
     */
    public class ChartScrollbar extends JScrollBar {
        ChartScrollbar() {
            super(HORIZONTAL);
            addAdjustmentListener(event -> {
                if (getValueIsAdjusting()) {
                    publisher.stopRefresh();
                    publisher.notifyRange(getValue(), getValue() + getVisibleAmount());
                }
            });
        }

        /**
         * fits the knob to the recorded time and the shown range
         */
        public void resizeAndReposition() {
            ChartStandard standard = publisher.getStandard();
            int last = (int) (standard.getLastTimestamp() - standard.getFirstTimestamp());
            setValues(standard.getDisplayRange().getStartTime(), standard.getMaxDisplayMillis(), 0,
                Math.max(last, standard.getMaxDisplayMillis()));
        }
    }
}
