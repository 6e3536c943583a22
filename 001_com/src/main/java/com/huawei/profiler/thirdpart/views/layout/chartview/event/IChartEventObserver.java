package com.huawei.profiler.thirdpart.views.layout.chartview.event;

import com.huawei.profiler.core.chart.modle.ChartDataRange;

/**
 * What a chart is told by the publisher of its view: the time standard changed, or new data is
 * to be shown. A disabled observer is not told.
 */
public abstract class IChartEventObserver {
    private volatile boolean enabled = true;

    /**
     * the shown time range or scale changed
     *
     * @param start start, in milliseconds after the first sample
     * @param end end, in milliseconds after the first sample
     * @param maxDisplayMillis the widest range shown
     * @param minMarkInterval the time between two marks of the axis
     */
    public abstract void refreshStandard(int start, int end, int maxDisplayMillis, int minMarkInterval);

    /**
     * shows the data of a range
     *
     * @param range range
     * @param firstTimestamp time of the first sample
     * @param useCache whether live data is read
     */
    public abstract void refreshView(ChartDataRange range, long firstTimestamp, boolean useCache);

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
