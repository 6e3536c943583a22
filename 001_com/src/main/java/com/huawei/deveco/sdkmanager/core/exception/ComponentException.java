/*
 * Checked exception that can carry a TaskCode and an ErrorTipImpl besides the usual message and
 * cause, exposed through getters to whoever catches it.
 */
package com.huawei.deveco.sdkmanager.core.exception;

import com.huawei.deveco.sdkmanager.core.task.ErrorTipImpl;
import com.huawei.deveco.sdkmanager.core.task.TaskCode;

/**
 * 成员相关异常
 *
 */
public class ComponentException extends Exception {
    private static final long serialVersionUID = -5504140848522706887L;

    /**
     * Message-only and cause-only constructors keep this default and the EMPTY tip below, so
     * neither getter returns null for them.
     */
    private TaskCode taskCode = TaskCode.UNKNOWN_REASON_1;

    private ErrorTipImpl errorTip = ErrorTipImpl.EMPTY;

    public ComponentException(String message) {
        super(message);
    }

    public ComponentException(Throwable cause) {
        super(cause);
    }

    public ComponentException(String message, Throwable cause) {
        super(message, cause);
    }

    public ComponentException(TaskCode taskCode, ErrorTipImpl errorTip, Throwable cause) {
        super(cause);
        this.taskCode = taskCode;
        this.errorTip = errorTip;
    }

    /**
     * Passes a null cause, so getCause returns null for exceptions built this way.
     */
    public ComponentException(TaskCode taskCode, ErrorTipImpl errorTip) {
        this(taskCode, errorTip, null);
    }

    public TaskCode getTaskCode() {
        return taskCode;
    }

    public ErrorTipImpl getErrorTip() {
        return errorTip;
    }
}
