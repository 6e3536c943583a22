package com.huawei.bitfun.intellij.breakpoint.utils;

/**
 * A breakpoint added or deleted in the IDE, kept until the handler sends its breakpoints to the
 * debug adapter
 *
 * @param <B> the breakpoint's type
 */
public class BreakpointUpdate<B> {
    /**
     * What happened to the breakpoint
     */
    public enum UpdateType {
        ADD,
        DELETE
    }

    public final UpdateType updateType;

    public final B breakpoint;

    public BreakpointUpdate(UpdateType updateType, B breakpoint) {
        this.updateType = updateType;
        this.breakpoint = breakpoint;
    }
}
