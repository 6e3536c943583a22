/*
 * Records each accepted event in two places: a plain field for non-blocking reads, and an
 * UpdatableFutureWrapper that the wait methods block on. accept writes both. The wait methods
 * reset only the wrapper, so getLatest still returns the last event after a wait. resetLatest
 * clears both records.
 */
package com.huawei.bitfun.event;

import com.huawei.bitfun.utils.UpdatableFutureWrapper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.jetbrains.annotations.Nullable;

/**
 * 最新事件监听器，可以获取最新的事件，支持阻塞等待最新事件
 *
 */
public class LatestEventListener<T> implements Consumer<T> {
    private final UpdatableFutureWrapper<T> futureWrapper = new UpdatableFutureWrapper<>();
    /**
     * Read by getLatest without blocking. It is null before the first accept and after
     * resetLatest.
     */
    private T latest;

    @Override
    public void accept(T t) {
        latest = t;
        futureWrapper.complete(t);
    }

    /**
     * 阻塞等待最新的事件，并清除记录
     *
     * @return 最新的事件，事件不可为空
     * @throws ExecutionException   执行异常
     * @throws InterruptedException 线程被中断
     */
    public T waitLatestAndReset() throws ExecutionException, InterruptedException {
        // Leaves latest untouched, so getLatest keeps returning this event until resetLatest runs
        // or a newer event arrives.
        return futureWrapper.getAndReset();
    }

    /**
     * 阻塞等待最新的事件
     *
     * @param timeout 阻塞等待的超时时间
     * @return 最新的事件
     * @throws ExecutionException   执行异常
     * @throws InterruptedException 线程被中断
     * @throws TimeoutException     超时异常
     */
    public T waitLatestAndReset(long timeout) throws ExecutionException, InterruptedException, TimeoutException {
        // Like the overload without a timeout, resets only the wrapper.
        return futureWrapper.getAndReset(timeout);
    }

    /**
     * 返回最新的事件，可能为空
     */
    @Nullable
    public T getLatest() {
        return latest;
    }

    /**
     * 重置最新的事件记录
     */
    public void resetLatest() {
        // Both are cleared so that a later getLatest and a later wait cannot see an event accepted
        // before the reset.
        latest = null;
        futureWrapper.reset();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("")
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LatestEventListener<?> that = (LatestEventListener<?>) o;
        // Equality depends on the wrapper's own equals and on the current latest value, so the
        // result can change as events arrive.
        return new EqualsBuilder()
                .append(futureWrapper, that.futureWrapper)
                .append(latest, that.latest)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(futureWrapper)
                .append(latest)
                .toHashCode();
    }
}
