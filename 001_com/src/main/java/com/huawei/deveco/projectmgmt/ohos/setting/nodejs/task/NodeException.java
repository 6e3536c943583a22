/*
 * Unchecked exception carrying a user-facing message, thrown when a Node.js install step fails.
 */
package com.huawei.deveco.projectmgmt.ohos.setting.nodejs.task;

public class NodeException extends RuntimeException {
    /**
     * A generated serial number.
     */
    private static final long serialVersionUID = 6947832107544788713L;

    public NodeException(String msg) {
        super(msg);
    }
}
