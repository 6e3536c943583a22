package com.huawei.profiler.core.bean;

/**
 * A time slice that a thread ran on a CPU, in nanoseconds of the trace's clock.
 */
public class Cpu implements TimeBoundedData {
    private int cpu;
    private Integer tid = 0;
    private int processId;
    private String name = "";
    private String processName;
    private long startTime;
    private long duration;

    public int getCpu() {
        return cpu;
    }

    public void setCpu(int cpu) {
        this.cpu = cpu;
    }

    public Integer getTid() {
        return tid;
    }

    public void setTid(Integer tid) {
        this.tid = tid;
    }

    public int getProcessId() {
        return processId;
    }

    public void setProcessId(int processId) {
        this.processId = processId;
    }

    /**
     * Gets the thread's name.
     *
     * @return thread name
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public long getEndTime() {
        return startTime + duration;
    }
}
