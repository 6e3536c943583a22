package com.huawei.profiler.core.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A function call of an application trace: its depth on the thread's stack (-1 for the thread's own row), and the time it ran and waited, in nanoseconds.
 */
public class AppFunc implements IFunc<AppFunc> {
    private String funcName = "";
    private Integer depth = 0;
    private long startTime;
    private long dur;
    private long running;
    private long idle;
    private AppFunc parent;
    private final List<AppFunc> children = new ArrayList<>();

    @Override
    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public Integer getDepth() {
        return depth;
    }

    public void setDepth(Integer depth) {
        this.depth = depth;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDur() {
        return dur;
    }

    public void setDur(long dur) {
        this.dur = dur;
    }

    @Override
    public long getEndTime() {
        return startTime + dur;
    }

    public long getRunning() {
        return running;
    }

    public void setRunning(long running) {
        this.running = running;
    }

    public long getIdle() {
        return idle;
    }

    public void setIdle(long idle) {
        this.idle = idle;
    }

    @Override
    public AppFunc getParent() {
        return parent;
    }

    @Override
    public List<AppFunc> getChildren() {
        return children;
    }

    /**
     * Adds a call this function made.
     *
     * @param child the called function
     */
    public void addChild(AppFunc child) {
        child.parent = this;
        children.add(child);
    }
}
