package com.huawei.tools.idea.codecheck.core;

/**
 * Notified when a code check is cancelled, so the implementation can stop its work.
 */
public interface CodeCheckEventListener {
    /**
     * The code check task is canceled.
     */
    void canceled();
}
