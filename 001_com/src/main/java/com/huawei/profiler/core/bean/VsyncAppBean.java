package com.huawei.profiler.core.bean;

/**
 * A value of the application's vertical-sync counter (0 or 1) from one change to the next.
 */
public class VsyncAppBean implements TimeBoundedData {
    private Number value = 0;
    private long startTime;
    private long dur;

    public Number getValue() {
        return value;
    }

    public void setValue(Number value) {
        this.value = value;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setDur(long dur) {
        this.dur = dur;
    }

    @Override
    public long getEndTime() {
        return startTime + dur;
    }
}
