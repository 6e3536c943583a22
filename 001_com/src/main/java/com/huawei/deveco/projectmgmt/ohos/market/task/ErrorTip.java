package com.huawei.deveco.projectmgmt.ohos.market.task;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;

/**
 * Holds a message, cause and solution. BackgroundTask uses msg as the error dialog title.
 */
public class ErrorTip {
    private final String msg;

    private final String cause;

    private final String solution;

    /**
     * ErrorTip Gets an error tip in the template task
     *
     * @param msg msg:Error prompt message
     * @param cause cause:Fault cause
     * @param solution solution:Error workaround
     */
    public ErrorTip(String msg, String cause, String solution) {
        this.msg = msg;
        this.cause = cause;
        this.solution = solution;
    }

    /**
     * Get error tip message
     *
     * @return Error prompt message
     */
    public String getMsg() {
        return msg;
    }

    /**
     * Get an error tip in the template task
     *
     * @return Error message
     */
    public String getMessage() {
        // The result reads reason label plus cause, a line break, then fix label plus solution. A
        // null cause or solution shows as the text "null".
        return ProjectMgmtBundle.message("market.task.error.reason") + cause + System.lineSeparator() + ProjectMgmtBundle.message("market.task.error.fix") + solution;
    }
}
