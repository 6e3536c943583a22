package com.huawei.profiler.core.chart.modle;

/**
 * The time range a chart shows, in milliseconds from the first timestamp of its session.
 */
public class ChartDataRange {
    private int startTime;
    private int endTime;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
