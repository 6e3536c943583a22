package com.huawei.deveco.xraydebug.ohos.viewer.analyzer.model;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * The client sends this as the params of a jump-breakpoint request.
 */
public class RequestJumpBreakpoint {
    /**
     * when the method is jump-breakpoint, the parameter to carry this object is clock
     */
    @JsonSerialize
    private int clock;

    public int getClock() {
        return clock;
    }

    public void setClock(int clock) {
        this.clock = clock;
    }
}
