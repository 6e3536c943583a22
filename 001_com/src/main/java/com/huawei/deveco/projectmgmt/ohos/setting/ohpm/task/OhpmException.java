package com.huawei.deveco.projectmgmt.ohos.setting.ohpm.task;

/**
 * the exception of ohpm task
 */
public class OhpmException extends RuntimeException {
    /**
     * Unchecked, so it needs no throws clause; OhpmInstallTask rethrows it after deleting the
     * partial install.
     */
    private static final long serialVersionUID = 3447832107544756713L;

    /**
     * Creates an OhpmException with the given message.
     *
     * @param msg   message
     */
    public OhpmException(String msg) {
        super(msg);
    }
}
