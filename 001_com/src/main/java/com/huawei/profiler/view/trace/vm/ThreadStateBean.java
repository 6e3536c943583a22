/*
 * Holds one row of a thread-state breakdown: the state, its duration, its share as a percentage
 * and how often it occurred. All four values are kept as ready-to-show strings with plain getters
 * and setters and no checks.
 */
package com.huawei.profiler.view.trace.vm;

//线程占比统计表
public class ThreadStateBean {
    private String state;
    private String duration;
    private String percent;
    private String occurrences;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getOccurrences() {
        return occurrences;
    }

    public void setOccurrences(String occurrences) {
        this.occurrences = occurrences;
    }
}
