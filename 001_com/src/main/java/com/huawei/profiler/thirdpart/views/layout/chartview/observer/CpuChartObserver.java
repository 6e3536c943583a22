/*
 * Redraws a CPU chart from CpuDao each time the publisher moves the shown range, keeping only the
 * series named App and Other. It also drives the visibility of a thread panel and its label: both
 * stay hidden while the chart is folded and appear on the first refreshView after setChartFold.
 * The flag only goes from folded to unfolded; no method folds it back.
 */
package com.huawei.profiler.thirdpart.views.layout.chartview.observer;

import com.huawei.profiler.core.chart.modle.ChartDataRange;
import com.huawei.profiler.core.model.ChartDataModel;
import com.huawei.profiler.core.services.cpu.CpuDao;
import com.huawei.profiler.thirdpart.views.charts.ProfilerChart;
import com.huawei.profiler.thirdpart.views.layout.chartview.ProfilerChartsView;
import com.huawei.profiler.thirdpart.views.layout.chartview.event.IChartEventObserver;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBPanel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Keeps the CPU detail chart up to date: the process's share (App) under the rest of the device
 * (Other), and the threads panel below it, shown once the chart is unfolded.
 */
public class CpuChartObserver extends IChartEventObserver {
    private final ProfilerChart chart;
    private final JBPanel<?> threadInfoPanel;
    private final ProfilerChartsView bottomPanel;
    private final JBLabel threadLabel;
    /**
     * Starts folded, so the thread panel is hidden until setChartFold is called.
     */
    private boolean chartFold = true;

    public CpuChartObserver(ProfilerChart chart, JBPanel<?> threadInfoPanel, ProfilerChartsView bottomPanel,
        JBLabel threadLabel) {
        this.chart = chart;
        this.threadInfoPanel = threadInfoPanel;
        this.bottomPanel = bottomPanel;
        this.threadLabel = threadLabel;
    }

    @Override
    public void refreshStandard(int start, int end, int maxDisplayMillis, int minMarkInterval) {
        chart.setMaxDisplayX(maxDisplayMillis);
        chart.setMinMarkIntervalX(minMarkInterval);
        chart.setStartTime(start);
        chart.setEndTime(end);
        chart.repaint();
    }

    @Override
    public void refreshView(ChartDataRange range, long firstTimestamp, boolean useCache) {
        LinkedHashMap<Integer, List<ChartDataModel>> data = CpuDao.getInstance()
                .getCpuData(bottomPanel.getLocalSessionId(), range.getStartTime(), range.getEndTime(), firstTimestamp,
                        useCache);
        // Every time key from CpuDao is kept, even when filtering leaves it an empty list. Time
        // order follows the source LinkedHashMap.
        LinkedHashMap<Integer, List<ChartDataModel>> shown = new LinkedHashMap<>();
        data.forEach((time, models) -> shown.put(time, models.stream()
                .filter(model -> "App".equals(model.getName()) || "Other".equals(model.getName()))
                .collect(Collectors.toList())));
        chart.refreshChart(range.getStartTime(), range.getEndTime(), shown);
        // Visibility is applied here rather than in setChartFold, so unfolding shows the panel
        // only at the next refresh.
        threadInfoPanel.setVisible(!chartFold);
        threadLabel.setVisible(!chartFold);
    }

    /**
     * unfolds the chart, so its threads panel shows
     */
    public void setChartFold() {
        chartFold = false;
    }
}
