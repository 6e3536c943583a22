/*
 * Base for Swing adapters: subclasses call onChanged from their component listeners to notify
 * registered observers.
 */
package com.huawei.common.ui.binding;

import java.util.ArrayList;
import java.util.List;

public abstract class ObservableUiComponent<T> implements ObservableObject<T> {

    private final List<ObserveChangeListener> componentValueChangeListeners = new ArrayList<>();

    public void onChanged() {
        componentValueChangeListeners.forEach(ObserveChangeListener::onChange);
    }

    @Override
    public void addChangeListener(ObserveChangeListener listener) {
        componentValueChangeListeners.add(listener);
    }

    /**
     * Only the observers are dropped; the Swing listener stays attached and keeps calling
     * onChanged on an empty list.
     */
    @Override
    public void dispose() {
        componentValueChangeListeners.clear();
    }
}
