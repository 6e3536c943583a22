/*
 * Adapts a subclass-supplied CompletableFuture into callback delivery with an optional timeout.
 * requestAsync gets the future from getFuture and registers a handler that runs on the injected
 * callback executor. The handler routes the result to the success, timeout or error callback. For
 * a positive timeout on a future that is still pending, it also schedules a Timeout task on a
 * shared single-threaded daemon scheduler. If the future completes normally first, Canceller
 * cancels that task, and the scheduler's remove-on-cancel policy drops it from the queue.
 */
package com.huawei.bitfun.request.requester;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;

public abstract class CompletableFutureRequester<REQ, RESP> implements Requester<REQ, RESP> {
    protected String name;
    /**
     * Executor on which the result-routing handler and so every callback runs, rather than the
     * thread that completes the future.
     */
    private final ExecutorService callbackExecutorService;
    
    protected CompletableFutureRequester(String name, ExecutorService callbackExecutorService) {
        this.name = name;
        this.callbackExecutorService = callbackExecutorService;
    }
    
    /**
     * Called once per requestAsync call; completion of the returned future is what drives the
     * callbacks.
     */
    protected abstract CompletableFuture<RESP> getFuture(REQ request);
    
    @Override
    public void requestAsync(REQ req, long timeout, RequestCallbacks<RESP> callbacks) {
        CompletableFuture<RESP> future = getFuture(req);
        future.whenCompleteAsync((result, throwable) -> {
            if (throwable != null) {
                Exception ex;
                // Throwables that are not Exceptions, such as an Error, are rewrapped keeping only
                // their message, so the original type and stack trace are not passed on.
                if (throwable instanceof Exception) {
                    ex = (Exception) throwable;
                } else {
                    ex = new Exception(throwable.getMessage());
                }
                // Matches only when the future itself failed with a TimeoutException, as Timeout
                // does; a timeout wrapped in a CompletionException by a dependent stage is not
                // unwrapped and goes to whenError.
                if (ex instanceof TimeoutException) {
                    callbacks.whenTimeout((TimeoutException) ex);
                } else {
                    callbacks.whenError(ex);
                }
            } else {
                callbacks.whenSuccess(result);
            }
        }, callbackExecutorService);
        // A timeout of zero or less disables the timer, and an already finished future needs none.
        // Example: timeout 500 fires Timeout 500 ms later unless the future completes first.
        if (timeout > 0 && (!future.isDone())) {
            // Canceller is attached with plain whenComplete, so it runs on the completing thread.
            // It cancels only on normal completion; after a failure the timer stays queued, but
            // its run finds the future done and does nothing.
            future.whenComplete(new Canceller(Delayer.delay(new Timeout(future, timeout, name), timeout)));
        }
    }
    
    static class Timeout implements Runnable {
        final CompletableFuture<?> future;
        
        private final long timeout;
        private final String name;
        
        Timeout(CompletableFuture<?> future, long timeout, String name) {
            this.future = future;
            this.timeout = timeout;
            this.name = name;
        }
        
        @Override
        public void run() {
            // The isDone check makes a timer that fires after completion harmless.
            if (future != null && (!future.isDone())) {
                // Example: name "dap" with timeout 500 yields "dap request timeout after 500
                // milliseconds".
                future.completeExceptionally(new TimeoutException(
                    name + " request timeout after " + timeout + " milliseconds"));
            }
        }
    }
    
    static class Canceller implements BiConsumer<Object, Throwable> {
        final Future<?> future;
        
        Canceller(Future<?> f) {
            future = f;
        }
        
        public void accept(Object ignore, Throwable ex) {
            // cancel(false) does not interrupt a Timeout that has already started running.
            if (ex == null && future != null && (!future.isDone())) {
                future.cancel(false);
            }
        }
    }
    
    static final class Delayer {
        /**
         * One scheduler thread is shared by all instances; the remove-on-cancel policy stops
         * cancelled timers from staying queued until their delay expires.
         */
        static final ScheduledThreadPoolExecutor DELAYER;
        
        static {
            (DELAYER = new ScheduledThreadPoolExecutor(
                1, new DaemonThreadFactory())).setRemoveOnCancelPolicy(true);
        }
        
        static ScheduledFuture<?> delay(Runnable command, long delay) {
            return DELAYER.schedule(command, delay, TimeUnit.MILLISECONDS);
        }
        
        static final class DaemonThreadFactory implements ThreadFactory {
            
            DaemonThreadFactory() {
            }
            
            public Thread newThread(@NotNull final Runnable runnable) {
                final Thread t = new Thread(runnable);
                // Daemon threads, so pending timers do not keep the JVM alive.
                t.setDaemon(true);
                t.setName("CompletableFutureDelayScheduler2");
                return t;
            }
        }
    }
}
