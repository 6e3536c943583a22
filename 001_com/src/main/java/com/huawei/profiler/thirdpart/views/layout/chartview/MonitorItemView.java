package com.huawei.profiler.thirdpart.views.layout.chartview;

import com.huawei.profiler.thirdpart.views.charts.ProfilerChart;
import com.intellij.ui.components.JBPanel;

import java.awt.event.MouseListener;

import org.jetbrains.annotations.Nullable;

/**
 * The view of one monitor (CPU, memory) in a session's charts: its chart, attached to the charts
 * view's publisher, and the detail view a click on it opens.
 */
public abstract class MonitorItemView extends JBPanel<MonitorItemView> {
    protected ProfilerChart chart;
    protected ProfilerChartsView bottomPanel;
    protected ItemsView parent;
    protected MouseListener itemClickListener;

    /**
     * builds the view in its charts view
     *
     * @param bottomPanel charts view
     * @param parent list of the monitors' views
     */
    public abstract void init(ProfilerChartsView bottomPanel, ItemsView parent);

    /**
     * the class of the detail view a click opens, or null for a detail view
     *
     * @return detail view class
     */
    @Nullable
    public abstract Class<? extends MonitorItemView> getDetailClass();

    /**
     * stops the chart's updates
     */
    public abstract void detachObserver();

    public ProfilerChart getChart() {
        return chart;
    }

    public ProfilerChartsView getBottomPanel() {
        return bottomPanel;
    }

    public void setItemClickListener(MouseListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
