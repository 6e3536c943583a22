package com.huawei.deveco.certificate.manager;

/**
 * Command Listener.
 */
public interface CmdListener {
    /**
     * Gets command execution status.
     *
     * @param isCompleted Whether the command execution is complete.
     */
    void isCmdCompleted(boolean isCompleted);
}
