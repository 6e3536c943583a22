package com.huawei.profiler.core.bean;

/**
 * The frequency of a CPU from one change to the next, in hertz; max is the highest frequency of
 * that CPU in the trace, the height of its row.
 */
public class CpuFreq implements TimeBoundedData {
    private int cpu;
    private Long value = 0L;
    private long max = 1L;
    private long startTime;
    private long dur;

    public int getCpu() {
        return cpu;
    }

    public void setCpu(int cpu) {
        this.cpu = cpu;
    }

    public Long getValue() {
        return value;
    }

    public void setValue(Long value) {
        this.value = value;
    }

    public long getMax() {
        return max;
    }

    public void setMax(long max) {
        this.max = max;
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
