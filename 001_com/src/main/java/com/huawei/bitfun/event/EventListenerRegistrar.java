/*
 * Keeps a concurrent set of event consumers and delivers events to them asynchronously. notify
 * submits one task per registered consumer to the callback executor, so callbacks run on the
 * executor's threads, in no fixed order. Each registration hands out a Disposable whose dispose
 * removes the exact consumer that call added. The two-argument variant passes that Disposable into
 * the callback, and the one-shot registration is built on it by disposing after the first call.
 */
package com.huawei.bitfun.event;

import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.Disposable;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * 事件监听器
 *
 */
public class EventListenerRegistrar<T> {
    /**
     * A concurrent key set, so registering or disposing while notify iterates does not throw
     * ConcurrentModificationException. Registering the same consumer instance twice keeps one
     * entry, and one dispose removes it.
     */
    private final Set<Consumer<T>> listeners;
    /** 回调执行器 */
    private final ExecutorService callbackExecutor;

    public EventListenerRegistrar(ExecutorService callbackExecutor) {
        this.listeners = ConcurrentHashMap.newKeySet();
        this.callbackExecutor = callbackExecutor;
    }

    /**
     * 注册监听器，{@link Disposable#dispose()}执行后即取消注册
     * @param listener 事件监听器
     *
     */
    public Disposable registerListener(Consumer<T> listener) {
        listeners.add(listener);
        return () -> listeners.remove(listener);
    }

    /**
     * 注册一次性监听器，当收到首个事件后执行回调，并取消注册
     *
     * @param listener 事件监听器，接收到首个事件后执行，之后取消注册
     */
    public void registerOccurOnceListener(Consumer<T> listener) {
        // The wrapper is removed only after the callback returns, and removing it does not cancel
        // tasks that notify has already submitted.
        registerListener((disposable, t) -> {
            listener.accept(t);
            disposable.dispose();
        });
    }

    /**
     * 注册监听器，实现细节如下：<br/>
     * 1. 接口返回{@link Disposable}，{@link Disposable#dispose()}执行后即取消注册<br/>
     * 2. 回调接收两个参数：第一个参数是当前Disposable，当不需要再监听事件时，调用Disposable.dispose即可；
     * 第二个事件是当前事件
     *
     * @param listener 事件回调监听器
     */
    public void registerListener(BiConsumer<Disposable, T> listener) {
        // A one-element array lets the consumer lambda reach a Disposable that can only be built
        // after the lambda exists, because the Disposable must name that consumer. The slot is
        // filled before the consumer is added, so no event can see it empty.
        Disposable[] disposables = {null};
        Consumer<T> consumer = t -> listener.accept(disposables[0], t);
        disposables[0] = () -> listeners.remove(consumer);
        listeners.add(consumer);
    }

    /**
     * 事件通知，内部采用异步执行
     *
     * @param t 事件内容
     */
    public void notify(T t) {
        // Each consumer gets its own task, and the returned Future is dropped, so an exception
        // thrown by a callback stays in that Future and never reaches notify's caller.
        listeners.forEach(consumer -> CodeCheckByPassUtils.ignoreReturnValue(callbackExecutor.submit(() -> consumer.accept(t))));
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
        EventListenerRegistrar<?> that = (EventListenerRegistrar<?>) o;
        return Objects.equals(listeners, that.listeners) && Objects.equals(callbackExecutor, that.callbackExecutor);
    }

    @Override
    public int hashCode() {
        return Objects.hash(listeners, callbackExecutor);
    }
}
