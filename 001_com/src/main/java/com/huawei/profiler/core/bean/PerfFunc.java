package com.huawei.profiler.core.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A function of a perf call chain, with its depth (-1 for the thread's own row) and whether it is the application's own code.
 */
public class PerfFunc implements IFunc<PerfFunc> {
    private String funcName = "";
    private int depth;
    private long startTime;
    private long dur;
    private boolean userWrite;
    private PerfFunc parent;
    private final List<PerfFunc> children = new ArrayList<>();

    @Override
    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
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

    public boolean isUserWrite() {
        return userWrite;
    }

    public void setUserWrite(boolean userWrite) {
        this.userWrite = userWrite;
    }

    @Override
    public PerfFunc getParent() {
        return parent;
    }

    @Override
    public List<PerfFunc> getChildren() {
        return children;
    }

    /**
     * Adds a call this function made.
     *
     * @param child the called function
     */
    public void addChild(PerfFunc child) {
        child.parent = this;
        children.add(child);
    }
}
