/*
 * Feeds the CPU total chart. When the publisher reports a new time window or new data, the
 * observer reloads CPU data for its session and range from CpuDao. It reduces the data for each
 * timestamp to a single "Total" model before handing the map to the chart. refreshStandard only
 * changes the axis settings, while refreshView and refresh replace the plotted data.
 */
package com.huawei.profiler.thirdpart.views.layout.charttotalview.observer;

import com.huawei.profiler.core.chart.modle.ChartDataRange;
import com.huawei.profiler.core.chart.modle.ChartStandard;
import com.huawei.profiler.core.common.Appearance;
import com.huawei.profiler.core.model.ChartDataModel;
import com.huawei.profiler.core.services.cpu.CpuDao;
import com.huawei.profiler.thirdpart.views.charts.ProfilerChart;
import com.huawei.profiler.thirdpart.views.layout.chartview.event.IChartEventObserver;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * cpu chart observer
 *
 */

public class CpuTotalChartObserver extends IChartEventObserver {
    private final ProfilerChart chart;
    private final long localSessionId;

    public CpuTotalChartObserver(ProfilerChart chart, long localSessionId) {
        this.chart = chart;
        this.localSessionId = localSessionId;
    }

    @Override
    public void refreshStandard(int start, int end, int maxDisplayMillis, int minMarkInterval) {
        chart.setMinMarkIntervalX(minMarkInterval);
        chart.setMaxDisplayX(maxDisplayMillis);
        chart.setEndTime(end);
        chart.setStartTime(start);
        chart.repaint();
        chart.revalidate();
    }

    @Override
    public void refreshView(final ChartDataRange range, long firstTimestamp, boolean useCache) {
        int start = range.getStartTime();
        int end = range.getEndTime();

        LinkedHashMap<Integer, List<ChartDataModel>> cpuResult = CpuDao.getInstance().getCpuData(localSessionId, start, end, firstTimestamp, true);
        LinkedHashMap<Integer, List<ChartDataModel>> showDataMap = new LinkedHashMap<>();
        // Each timestamp keeps its key and its order in the LinkedHashMap, but its list is
        // replaced by one model; the int value truncates the double, so 12.7 is stored as 12 while
        // the double value keeps 12.7.
        cpuResult.forEach((key, value) -> {

            ChartDataModel total = new ChartDataModel();
            total.setName("Total");
            total.setAppearance(Appearance.CPU);
            total.setValue((int) sumChosenItems(value));
            total.setDoubleValue(sumChosenItems(value));
            showDataMap.put(key, Collections.singletonList(total));
        });

        chart.refreshChart(start, end, showDataMap);
    }

    /**
     * Returns the double value of the first model named "System" rather than a sum of all models,
     * and a null or empty list gives 0. A non-empty list with no "System" model makes Optional.get
     * throw NoSuchElementException.
     */
    private double sumChosenItems(List<ChartDataModel> dataModels) {
        double total = 0;
        if (dataModels != null && dataModels.size() > 0) {
            ChartDataModel systemChartDataModel = dataModels.stream()
                    .filter(each -> StringUtils.equals(each.getName(), "System")).findFirst().get();
            return systemChartDataModel.getDoubleValue();
        }
        return total;
    }

    /**
     * Reloads the current display range from the publisher's standard; the cache flag is true for
     * live sessions and false for trace files.
     */
    public void refresh() {
        ChartStandard standard = chart.getPublisher().getStandard();
        ChartDataRange range = standard.getDisplayRange();
        long firstTs = standard.getFirstTimestamp();
        refreshView(range, firstTs, !chart.getPublisher().isTraceFile());
    }
}
