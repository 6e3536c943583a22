package com.huawei.deveco.projectmgmt.ohos.wizard.binding;

import java.util.ArrayList;
import java.util.List;

/**
 * The visual component in the form of data binding data source
 *
 */
public abstract class ObservableUiComponent<T> implements ObservableObject<T> {
    /**
     * These listeners run only when a subclass calls onChanged from its Swing listener. There are
     * no update listeners here.
     */
    private final List<ObserveChangeListener> componentValueChangeListeners;

    public ObservableUiComponent() {
        componentValueChangeListeners = new ArrayList<>();
    }

    /**
     * 控件值变更时，应当通知所有订阅者
     */
    public void onChanged() {
        // Listeners run in the order they were added. Adding a listener during notification throws
        // ConcurrentModificationException.
        componentValueChangeListeners.forEach(ObserveChangeListener::onChange);
    }

    /**
     * 添加控件值变更监听器
     * @param listener the observe change listener
     */
    @Override
    public void addChangeListener(ObserveChangeListener listener) {
        componentValueChangeListeners.add(listener);
    }

    /**
     * 释放资源
     */
    @Override
    public void dispose() {
        // Only the subscriber list is cleared; the Swing listener installed by the subclass stays
        // attached.
        componentValueChangeListeners.clear();
    }
}
