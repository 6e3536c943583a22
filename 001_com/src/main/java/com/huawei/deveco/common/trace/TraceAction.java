/*
 * Maps each trace event kind to the action name posted with the trace data; token and API
 * completions each have a duration action and a completion action.
 */
package com.huawei.deveco.common.trace;

/**
 * Trace event action for complete data.
 */
public enum TraceAction {
    TOKEN_DURATION("WhitzardTokenCompleteDuration"),
    TOKEN_COMPLETE("WhitzardTokenComplete"),
    API_DURATION("WhitzardApiCompleteDuration"),
    API_COMPLETE("WhitzardApiComplete");

    private final String action;

    TraceAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
