/*
 * Per-request timeout policy for the DAP client: each default method returns one of four shared
 * tiers, and implementations override only the requests they need. launch, attach, initialized and
 * configurationDone use the very long tier, quick control and navigation requests use the short
 * tier, and data-heavy queries such as stackTrace, variables and readMemory use the long tier.
 */
package com.huawei.bitfun.intellij.utils;

/**
 * dap各个接口的timeout
 *
 */
public interface DapClientTimeouts {
    /**
     * Smallest of the four tiers, used here only by dataBreakpointInfo; in ascending order the
     * tiers are 150, 1000, 5000 and 30000.
     */
    long COMMON_EDT_TIMEOUT = 150; // 更改EDT最长时间
    long COMMON_SHORT_TIMEOUT = 1000; // 普通短超时
    long COMMON_LONG_TIMEOUT = 5000; // 普通长超时
    long COMMON_VERY_LONG_TIMEOUT = 30000; // 普通很长超时

    default long configurationDone() {
        return COMMON_VERY_LONG_TIMEOUT;
    }

    /**
     * disconnect uses the long tier, not the very long one, so waits while closing a session are
     * bounded lower than the launch and attach waits.
     */
    default long disconnect() {
        return COMMON_LONG_TIMEOUT;
    }

    default long launch() {
        return COMMON_VERY_LONG_TIMEOUT;
    }

    default long attach() {
        return COMMON_VERY_LONG_TIMEOUT;
    }

    default long initialized() {
        return COMMON_VERY_LONG_TIMEOUT;
    }

    /**
     * The initialize request uses the short tier, while initialized, the later DAP event, gets the
     * very long tier.
     */
    default long initialize() {
        return COMMON_SHORT_TIMEOUT;
    }

    default long stepIn() {
        return COMMON_SHORT_TIMEOUT;
    }

    default long stepOut() {
        return COMMON_SHORT_TIMEOUT;
    }

    default long stepOver() {
        return COMMON_SHORT_TIMEOUT;
    }

    default long pause() {
        return COMMON_SHORT_TIMEOUT;
    }

    default long scopes() {
        return COMMON_SHORT_TIMEOUT;
    }

    default long continueTimeout() {
        return COMMON_SHORT_TIMEOUT;
    }

    default long threads() {
        return COMMON_SHORT_TIMEOUT;
    }

    default long stackTrace() {
        return COMMON_LONG_TIMEOUT;
    }

    default long evaluate() {
        return COMMON_LONG_TIMEOUT;
    }

    default long variables() {
        return COMMON_LONG_TIMEOUT;
    }

    default long setVariables() {
        return COMMON_LONG_TIMEOUT;
    }

    default long setBreakpoints() {
        return COMMON_LONG_TIMEOUT;
    }

    default long source() {
        return COMMON_SHORT_TIMEOUT;
    }

    default long disassemble() {
        return COMMON_LONG_TIMEOUT;
    }

    default long undo() {
        return COMMON_SHORT_TIMEOUT;
    }

    default long reverseStepOver() {
        return COMMON_SHORT_TIMEOUT;
    }

    default long reverseResume() {
        return COMMON_SHORT_TIMEOUT;
    }

    default long gotoRecordPoint() {
        return COMMON_SHORT_TIMEOUT;
    }

    default long recordPoints() {
        return COMMON_SHORT_TIMEOUT;
    }

    default long readMemory() {
        return COMMON_LONG_TIMEOUT;
    }

    default long writeMemory() {
        return COMMON_SHORT_TIMEOUT;
    }

    default long dataBreakpointInfo() {
        // 获取当前节点（变量）是否支持数据断点的信息，超时取EDT最长时间
        return COMMON_EDT_TIMEOUT;
    }
}
