package com.huawei.profiler.core.chart.modle;

/**
 * The standard the charts of a session share: how many milliseconds a chart shows and the
 * interval of its marks, the first and last timestamps of the session's data (epoch
 * milliseconds), and the range shown now.
 */
public class ChartStandard {
    private final ChartDataRange displayRange = new ChartDataRange();
    private int maxDisplayMillis;
    private int minMarkInterval;
    private long firstTimestamp;
    private long lastTimestamp;

    public int getMaxDisplayMillis() {
        return maxDisplayMillis;
    }

    public void setMaxDisplayMillis(int maxDisplayMillis) {
        this.maxDisplayMillis = maxDisplayMillis;
    }

    public int getMinMarkInterval() {
        return minMarkInterval;
    }

    public void setMinMarkInterval(int minMarkInterval) {
        this.minMarkInterval = minMarkInterval;
    }

    public long getFirstTimestamp() {
        return firstTimestamp;
    }

    public void setFirstTimestamp(long firstTimestamp) {
        this.firstTimestamp = firstTimestamp;
    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    public void setLastTimestamp(long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }

    public ChartDataRange getDisplayRange() {
        return displayRange;
    }
}
