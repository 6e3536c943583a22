/*
 * Holds a replaceable CompletableFuture so a producer can publish results repeatedly and consumers
 * can wait for the next one. complete and completeExceptionally either finish the pending future
 * or, if it is already done, swap in a new finished one, so the latest value wins. getAndReset
 * reads a value and then installs a new pending future. Writers are synchronized and the field is
 * volatile, so unsynchronized readers see the latest future.
 */
package com.huawei.bitfun.utils;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class UpdatableFutureWrapper<T> {
    /**
     * Starts pending, so get blocks until the first complete or completeExceptionally.
     */
    private volatile CompletableFuture<T> future = new CompletableFuture<>();
    
    public T get() throws ExecutionException, InterruptedException {
        // Does not reset, so repeated calls return the same value; a reset during the wait cancels
        // this future and get throws a CancellationException.
        return CodeCheckByPassUtils.cannotBeNull(future.get());
    }
    
    public T get(long timeout) throws ExecutionException, InterruptedException, TimeoutException {
        return CodeCheckByPassUtils.cannotBeNull(future.get(timeout, TimeUnit.MILLISECONDS));
    }
    
    /**
     * Replaces the future after reading, so the next get waits for a new result, unless a newer value
     * has already replaced it. A failure throws before reset, so the completed future stays.
     */
    public T getAndReset() throws ExecutionException, InterruptedException {
        CompletableFuture<T> current = future;
        // Waits on a snapshot, so resetIfCurrent can compare against the future that was actually
        // read.
        T t = current.get();
        resetIfCurrent(current);
        return CodeCheckByPassUtils.cannotBeNull(t);
    }
    
    public T getAndReset(long timeout) throws ExecutionException, InterruptedException, TimeoutException {
        CompletableFuture<T> current = future;
        T t = current.get(timeout, TimeUnit.MILLISECONDS);
        resetIfCurrent(current);
        return CodeCheckByPassUtils.cannotBeNull(t);
    }

    private synchronized void resetIfCurrent(CompletableFuture<T> read) {
        // Example: if complete(v2) replaced the future after v1 was read, the references differ
        // and v2 is kept for the next get.
        if (future == read) {
            future = new CompletableFuture<>();
        }
    }
    
    public synchronized void complete(T t) {
        if (future.isDone()) {
            // Example: complete(1) then complete(2) before any read leaves a completed future
            // holding 2, and the next get returns 2.
            future = CompletableFuture.completedFuture(t);
        } else {
            future.complete(t);
        }
    }
    
    public synchronized void completeExceptionally(Throwable throwable) {
        if (future.isDone()) {
            future = CompletableFuture.failedFuture(throwable);
        } else {
            future.completeExceptionally(throwable);
        }
    }
    
    public synchronized void reset() {
        if (!future.isDone()) {
            // Blocked getters receive a CancellationException; the interrupt argument has no
            // effect on a CompletableFuture.
            future.cancel(true);
        }
        future = new CompletableFuture<>();
    }
    
    public CompletableFuture<T> getFuture() {
        // Returns the current instance; a later complete on a done future, or a reset, replaces
        // it, so a held reference can become outdated.
        return future;
    }
    
    @Override
    public String toString() {
        return new ToStringBuilder(this)
            .append("future", future)
            .toString();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        UpdatableFutureWrapper<?> that = (UpdatableFutureWrapper<?>) obj;
        // Two wrappers are equal only when they hold the same future, since CompletableFuture uses
        // identity equality.
        return new EqualsBuilder().append(future, that.future).isEquals();
    }
    
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(future).toHashCode();
    }
}
