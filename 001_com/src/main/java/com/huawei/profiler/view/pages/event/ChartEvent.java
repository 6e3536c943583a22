/*
 * Resizes a chart's visible time window: checkNewTime derives new bounds from the chart standard,
 * sends them to the view's publisher, then removes or refreshes the horizontal scrollbar.
 */
package com.huawei.profiler.view.pages.event;

import com.huawei.profiler.core.chart.modle.ChartStandard;
import com.huawei.profiler.core.model.ChartUtils;
import com.huawei.profiler.thirdpart.views.layout.chartview.ProfilerChartsView;

/**
 * The chart event
 */
public class ChartEvent {
    private static final int NUM_2 = 2;
    private static final int NUM_10 = 10;

    /**
     * Determine Chart Changes
     *
     * @param chartStandard chartStandard
     * @param newSizeTime new sizeTime
     * @param chartView chartView
     */
    public static void checkNewTime(ChartStandard chartStandard, int newSizeTime, ProfilerChartsView chartView) {
        int oldStart = chartStandard.getDisplayRange().getStartTime();
        int newMaxDisplay = newSizeTime * NUM_10;
        int last = (int) (chartStandard.getLastTimestamp() - chartStandard.getFirstTimestamp());
        int start;
        int end;
        // Keeps the window inside the data. For example, oldStart 5000, newSizeTime 100 and last
        // 5500 give a length of 1000, which would overrun, so start becomes 4500 and end 5500.
        // Math.max pins start at 0 when the data is shorter than the window.
        if ((oldStart + newMaxDisplay) > last) {
            start = Math.max(last - newMaxDisplay, 0);
            end = last;
        } else {
            start = oldStart;
            end = start + newMaxDisplay;
        }
        int size = ChartUtils.divideInt(newSizeTime, 1.0 * NUM_10) * NUM_2;
        chartView.getPublisher().msTimeZoom(newMaxDisplay, size, start, end);
        // When the window is longer than all recorded data there is nothing to scroll.
        if (newMaxDisplay > last) {
            chartView.removeScrollbar();
            chartView.revalidate();
        } else {
            if (chartView.getHorizontalBar() == null) {
                chartView.initScrollbar();
            }
            chartView.getHorizontalBar().resizeAndReposition();
        }
    }
}
