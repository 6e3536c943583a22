/*
 * Feeds the memory total chart used by MemoryTotalItemView. It reloads memory data for its session
 * and range from MemoryDao and collapses the list at each timestamp into one "Total" model whose
 * value is the sum of that list. refreshStandard only updates the axes, while refreshView and
 * refresh replace the plotted data.
 */
package com.huawei.profiler.thirdpart.views.layout.charttotalview.observer;

import com.huawei.profiler.core.chart.modle.ChartDataRange;
import com.huawei.profiler.core.chart.modle.ChartStandard;
import com.huawei.profiler.core.common.Appearance;
import com.huawei.profiler.core.model.ChartDataModel;
import com.huawei.profiler.core.services.memory.memoryservice.MemoryDao;
import com.huawei.profiler.thirdpart.views.charts.ProfilerChart;
import com.huawei.profiler.thirdpart.views.layout.chartview.event.IChartEventObserver;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * memory total chart observer
 *
 */

public class MemoryTotalChartObserver extends IChartEventObserver {
    private final ProfilerChart chart;
    private final long sessionId;

    public MemoryTotalChartObserver(ProfilerChart chart, long sessionId) {
        this.sessionId = sessionId;
        this.chart = chart;
    }

    @Override
    public void refreshStandard(int start, int end, int maxDisplayMillis, int minMarkInterval) {
        chart.setMaxDisplayX(maxDisplayMillis);
        chart.setStartTime(start);
        chart.setMinMarkIntervalX(minMarkInterval);
        chart.setEndTime(end);
        chart.repaint();
        chart.revalidate();
    }

    @Override
    public void refreshView(ChartDataRange range, long firstTimestamp, boolean useCache) {
        int start = range.getStartTime();
        int end = range.getEndTime();

        LinkedHashMap<Integer, List<ChartDataModel>> memoryResult = MemoryDao.getInstance()
                .getData(sessionId, start, end, firstTimestamp, true);
        LinkedHashMap<Integer, List<ChartDataModel>> showDataMap = new LinkedHashMap<>();

        // Keys and their order are kept; a timestamp holding models of 1000 and 2048 becomes one
        // "Total" of 3048, which the item view shows divided by 1024.
        memoryResult.forEach((key, value) -> {

            ChartDataModel total = new ChartDataModel();
            total.setName("Total");
            total.setAppearance(Appearance.MEMORY);
            total.setValue(sumChosenItems(value));
            showDataMap.put(key, Collections.singletonList(total));
        });

        chart.refreshChart(start, end, showDataMap);
    }

    /**
     * Adds the int values of every model, so an empty list gives 0.
     */
    private int sumChosenItems(List<ChartDataModel> dataModels) {
        int total = 0;

        for (ChartDataModel model : dataModels) {
            total += model.getValue();
        }

        return total;
    }

    /**
     * MemoryTotalItemView.init calls this for the first load. It reads the current display range
     * and first timestamp from the publisher's standard, and sets the cache flag only when the
     * session is not a trace file.
     */
    public void refresh() {
        ChartStandard standard = chart.getPublisher().getStandard();
        ChartDataRange range = standard.getDisplayRange();
        long firstTs = standard.getFirstTimestamp();
        refreshView(range, firstTs, !chart.getPublisher().isTraceFile());
    }
}
