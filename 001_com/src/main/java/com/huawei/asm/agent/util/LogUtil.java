package com.huawei.asm.agent.util;

/**
 * Logging of the previewer's Java agent, which runs inside the previewer process (no IDE logger
 * there): messages go to its standard error.
 */
public class LogUtil {
    /**
     * Logs an error.
     *
     * @param message what went wrong
     */
    public static void errorLog(String message) {
        System.err.println("[PreviewerMockAgent] ERROR " + message);
    }
}
