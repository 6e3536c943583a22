/*
 * Holds one process read from a trace database: its pid and its name, set and read through plain
 * accessors with no checks.
 */
package com.huawei.profiler.core.datasources.trace.bean;

/**
 * A process of a trace database.
 */
public class ProcessBean {
    private int pid;
    private String name;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
