/*
 * Callback set for one request; every method has a default, and a timeout falls back to whenError
 * unless whenTimeout is overridden.
 */
package com.huawei.bitfun.request.requester;

import com.huawei.bitfun.utils.CodeCheckByPassUtils;

import java.util.concurrent.TimeoutException;

public interface RequestCallbacks<RESP> {
    default void whenSuccess(RESP resp) {
        CodeCheckByPassUtils.doNothing();
    }
    
    default void whenError(Exception ex) {
        CodeCheckByPassUtils.doNothing();
    }
    
    default void whenTimeout(TimeoutException ex) {
        whenError(ex);
    }
}
