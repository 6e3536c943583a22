/*
 * Defines asynchronous requests and derives blocking variants from them. request bridges the
 * callbacks into a local CompletableFuture and blocks on it. It then unwraps the failure so that
 * callers see the underlying exception rather than the wrapper.
 */
package com.huawei.bitfun.request.requester;

import com.huawei.bitfun.utils.ExceptionUtils;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public interface Requester<REQUEST, RESPONSE> {
    void requestAsync(REQUEST request, long timeout, RequestCallbacks<RESPONSE> callbacks);
    
    default void requestAsync(REQUEST request, RequestCallbacks<RESPONSE> callbacks) {
        // Long.MAX_VALUE is still positive, so CompletableFutureRequester schedules a timer for it
        // that in practice never fires.
        requestAsync(request, Long.MAX_VALUE, callbacks);
    }
    
    default RESPONSE request(REQUEST request, long timeout) throws Exception {
        CompletableFuture<RESPONSE> future = new CompletableFuture<>();
        requestAsync(request, timeout, new RequestCallbacks<RESPONSE>() {
            @Override
            public void whenSuccess(RESPONSE response) {
                future.complete(response);
            }
            
            @Override
            public void whenError(Exception ex) {
                future.completeExceptionally(ex);
            }
            
            @Override
            public void whenTimeout(TimeoutException ex) {
                future.completeExceptionally(ex);
            }
        });
        try {
            // get has no limit of its own; it returns only once one of the callbacks has run, so
            // an implementation that never calls back blocks this thread.
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            // An ExecutionException is unwrapped to its cause. An InterruptedException has no
            // cause, so it is rethrown as is, with the thread's interrupt flag left cleared.
            throw ExceptionUtils.getCause(e);
        }
    }
    
    default RESPONSE request(REQUEST request) throws Exception {
        return request(request, Long.MAX_VALUE);
    }
}
