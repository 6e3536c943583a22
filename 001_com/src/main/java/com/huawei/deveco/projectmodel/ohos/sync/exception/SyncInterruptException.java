/*
 * Unchecked exception type that adds no fields or constructors beyond a serial version id.
 */
package com.huawei.deveco.projectmodel.ohos.sync.exception;

/**
 * sync interrupt Exception
 */
public class SyncInterruptException extends RuntimeException {
    private static final long serialVersionUID = 5066628429079701244L;
}
