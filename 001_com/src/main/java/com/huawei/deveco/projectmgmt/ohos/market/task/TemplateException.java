/*
 * Unchecked exception for template task failures, carrying an optional ErrorTip, a display message
 * set by wrappers, and a TaskCode that defaults to UNKNOWN_REASON_1.
 */
package com.huawei.deveco.projectmgmt.ohos.market.task;

public class TemplateException extends RuntimeException {
    private static final long serialVersionUID = -7880628480521976850L;
    private ErrorTip errorTip;
    private String displayMessage;
    /**
     * Constructors that take only a message or a cause keep this default, and reports send it for
     * such failures.
     */
    private TaskCode taskCode = TaskCode.UNKNOWN_REASON_1;

    public TemplateException(String msg) {
        super(msg);
    }

    public TemplateException(Throwable throwable) {
        super(throwable);
    }

    public TemplateException(String msg, Throwable throwable) {
        super(msg, throwable);
    }

    public TemplateException(TaskCode taskCode, String msg) {
        this(taskCode, msg, null);
    }

    public TemplateException(TaskCode taskCode, String msg, Throwable throwable) {
        super(msg, throwable);
        this.taskCode = taskCode;
    }

    public TemplateException(ErrorTip errorTip) {
        this(TaskCode.UNKNOWN_REASON_1, errorTip);
    }

    public TemplateException(TaskCode taskCode, ErrorTip errorTip) {
        this(taskCode, errorTip, null);
    }

    public TemplateException(ErrorTip errorTip, Throwable throwable) {
        this(TaskCode.UNKNOWN_REASON_1, errorTip, throwable);
    }

    public TemplateException(TaskCode taskCode, ErrorTip errorTip, Throwable throwable) {
        // The ErrorTip constructors pass only the cause to super, so getMessage is the cause's
        // toString or null and never text from the tip.
        super(throwable);
        this.taskCode = taskCode;
        this.errorTip = errorTip;
    }

    public ErrorTip getErrorTip() {
        return errorTip;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public TaskCode getTaskCode() {
        return taskCode;
    }

    public void setTaskCode(TaskCode taskCode) {
        this.taskCode = taskCode;
    }
}
