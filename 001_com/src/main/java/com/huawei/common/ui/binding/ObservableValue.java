/*
 * Holds a value in memory and tells two kinds of listeners about changes. Change listeners take no
 * arguments and fire only from set. Update listeners receive the old and new values and fire from
 * both set and update.
 */
package com.huawei.common.ui.binding;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class ObservableValue<T> implements ObservableObject<T> {
    private T data;
    private final List<ObserveChangeListener> listeners = new ArrayList<>();
    private final List<ObserveUpdateListener<T>> updateListeners = new ArrayList<>();

    public ObservableValue() {
        this(null);
    }

    public ObservableValue(T initValue) {
        data = initValue;
    }

    public T get() {
        return data;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        if (data != null) {
            consumer.accept(data);
        }
    }

    public void set(T value) {
        // Reference comparison: setting the same instance is ignored, while an equal but distinct
        // instance still notifies.
        if (value != data) {
            // Stores the value first, so change listeners that call get() see the new value.
            update(value);
            listeners.forEach(ObserveChangeListener::onChange);
        }
    }

    @Override
    public void update(T value) {
        // Change listeners are not notified here, which lets a caller store a value without
        // triggering bindings.
        T oldValue = this.data;
        this.data = value;
        updateListeners.forEach(updateListener -> updateListener.onUpdate(oldValue, value));
    }

    public void addUpdateListener(ObserveUpdateListener<T> updateListener) {
        updateListeners.add(updateListener);
    }

    @Override
    public void addChangeListener(ObserveChangeListener listener) {
        listeners.add(listener);
    }

    public boolean isEmpty() {
        return this.data == null;
    }

    public boolean isNotEmpty() {
        return !isEmpty();
    }

    @Override
    public void dispose() {
        listeners.clear();
        updateListeners.clear();
    }
}
