/*
 * Holds a value and notifies every registered listener with the old and new values on each set,
 * even when they are equal. There is no synchronization, so concurrent use needs outside locking.
 */
package com.huawei.bitfun.utils;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class Observable<T> {
    private T obj = null;
    private final Set<BiConsumer<T, T>> listeners = new HashSet<>();
    
    public Observable() {
    }
    
    public Observable(T obj) {
        this.obj = obj;
    }
    
    public T get() {
        return obj;
    }
    
    public void set(T obj) {
        T old = this.obj;
        this.obj = obj;
        // Listeners run synchronously on the setting thread in HashSet iteration order, which is
        // unspecified.
        listeners.forEach(ls -> ls.accept(old, obj));
    }
    
    public Disposable addListener(Consumer<T> newConsumer) {
        // Each call wraps the consumer in a new lambda, so the same Consumer added twice is
        // registered twice, whereas a repeated BiConsumer collapses into one entry.
        return addListener((oldVal, newVal) -> newConsumer.accept(newVal));
    }
    
    public Disposable addListener(BiConsumer<T, T> oldNewConsumer) {
        listeners.add(oldNewConsumer);
        // Disposing removes exactly this registration; if it was already removed, nothing happens.
        return () -> listeners.remove(oldNewConsumer);
    }
}
