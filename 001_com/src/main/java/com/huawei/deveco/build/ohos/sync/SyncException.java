package com.huawei.deveco.build.ohos.sync;

/**
 * A step of the build sync failed; the message says what, for the event log.
 */
public class SyncException extends RuntimeException {
    private static final long serialVersionUID = -6022469178349035518L;

    public SyncException(String message) {
        super(message);
    }
}
