/*
 * Adapter that posts each RequestCallbacks outcome onto the event dispatch thread through
 * IntellijThreadUtils.invokeLater. Subclasses override the Edt variants, which otherwise only call
 * CodeCheckByPassUtils.doNothing.
 */
package com.huawei.bitfun.intellij.utils;

import com.huawei.bitfun.request.requester.RequestCallbacks;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;

import java.util.concurrent.TimeoutException;

/**
 * 将RequestCallbacks的回调代理到输出的操作放到edt
 *
 * @param <T> 结果的类型
 */
public class EdtRequestCallbacks<T> implements RequestCallbacks<T> {
    public void whenSuccessEdt(T result) {
        CodeCheckByPassUtils.doNothing();
    }

    public void whenErrorEdt(Exception exception) {
        CodeCheckByPassUtils.doNothing();
    }

    /**
     * Sends timeouts to whenErrorEdt by default, so a subclass that handles only errors also sees
     * timeouts.
     */
    public void whenTimeoutEdt(TimeoutException timeoutException) {
        whenErrorEdt(timeoutException);
    }

    @Override
    public void whenSuccess(T result) {
        // Returns at once; whenSuccessEdt runs later on the EDT, after any events already in its
        // queue.
        IntellijThreadUtils.invokeLater(() -> whenSuccessEdt(result));
    }

    @Override
    public void whenError(Exception exception) {
        IntellijThreadUtils.invokeLater(() -> whenErrorEdt(exception));
    }

    @Override
    public void whenTimeout(TimeoutException timeoutException) {
        IntellijThreadUtils.invokeLater(() -> whenTimeoutEdt(timeoutException));
    }
}
