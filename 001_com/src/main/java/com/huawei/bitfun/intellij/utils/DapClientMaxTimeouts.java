/*
 * Timeout policy that returns Long.MAX_VALUE for every request it overrides, so none of those
 * requests gets a finite limit from it. It implements DapClientTimeouts but does not override
 * dataBreakpointInfo, so that request keeps the interface default of 150.
 */
package com.huawei.bitfun.intellij.utils;

/**
 * 全部接口timeout都用Long.MAX_VALUE
 *
 */
public class DapClientMaxTimeouts implements DapClientTimeouts {
    @Override
    public long configurationDone() {
        // Long.MAX_VALUE is 9223372036854775807, and adding any positive start time to it
        // overflows to a negative number, so a deadline must not be computed from it by plain
        // addition.
        return Long.MAX_VALUE;
    }

    @Override
    public long disconnect() {
        return Long.MAX_VALUE;
    }

    @Override
    public long launch() {
        return Long.MAX_VALUE;
    }

    @Override
    public long attach() {
        return Long.MAX_VALUE;
    }

    @Override
    public long initialized() {
        return Long.MAX_VALUE;
    }

    @Override
    public long initialize() {
        return Long.MAX_VALUE;
    }

    @Override
    public long stepIn() {
        return Long.MAX_VALUE;
    }

    @Override
    public long stepOut() {
        return Long.MAX_VALUE;
    }

    @Override
    public long stepOver() {
        return Long.MAX_VALUE;
    }

    @Override
    public long pause() {
        return Long.MAX_VALUE;
    }

    @Override
    public long scopes() {
        return Long.MAX_VALUE;
    }

    /**
     * Named continueTimeout because continue is a Java keyword and cannot be a method name.
     */
    @Override
    public long continueTimeout() {
        return Long.MAX_VALUE;
    }

    @Override
    public long threads() {
        return Long.MAX_VALUE;
    }

    @Override
    public long stackTrace() {
        return Long.MAX_VALUE;
    }

    @Override
    public long evaluate() {
        return Long.MAX_VALUE;
    }

    @Override
    public long variables() {
        return Long.MAX_VALUE;
    }

    @Override
    public long setVariables() {
        return Long.MAX_VALUE;
    }

    @Override
    public long setBreakpoints() {
        return Long.MAX_VALUE;
    }

    @Override
    public long source() {
        return Long.MAX_VALUE;
    }

    @Override
    public long disassemble() {
        return Long.MAX_VALUE;
    }

    @Override
    public long undo() {
        return Long.MAX_VALUE;
    }

    @Override
    public long reverseStepOver() {
        return Long.MAX_VALUE;
    }

    @Override
    public long reverseResume() {
        return Long.MAX_VALUE;
    }

    @Override
    public long gotoRecordPoint() {
        return Long.MAX_VALUE;
    }

    @Override
    public long recordPoints() {
        return Long.MAX_VALUE;
    }

    @Override
    public long readMemory() {
        return Long.MAX_VALUE;
    }

    @Override
    public long writeMemory() {
        return Long.MAX_VALUE;
    }
}
