package com.huawei.deveco.projectmgmt.ohos.wizard.binding;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Change listeners fire only from set, and only when the value actually differs. Update listeners
 * fire on every write, including writes made through set.
 */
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

    @Override
    public T get() {
        return data;
    }

    /**
     * Do something when the current value is not empty
     * @param consumer Method to be performed after present
     */
    public void ifPresent(Consumer<? super T> consumer) {
        if (data != null) {
            consumer.accept(data);
        }
    }

    @Override
    public void set(T value) {
        // The comparison is by reference. An equal but distinct object counts as a change. Passing
        // the same instance does nothing, and even update listeners are not called.
        if (value != data) {
            // Update listeners run before change listeners.
            update(value);
            listeners.forEach(ObserveChangeListener::onChange);
        }
    }

    /**
     * if you only want to update the value, and does not want to trigger the change event, you can call this interface
     * set will call this interface
     * @param value Updated value
     */
    @Override
    public void update(T value) {
        T oldValue = data;
        data = value;
        // Fires even when update is called directly with an unchanged value.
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
        return data == null;
    }

    public boolean isNotEmpty() {
        return !isEmpty();
    }

    @Override
    public void dispose() {
        // Clears both listener lists; the stored value is kept.
        listeners.clear();
        updateListeners.clear();
    }
}
