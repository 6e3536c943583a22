/*
 * Application-level persisted setting that holds one flag, whether Java preview is enabled, stored
 * in DevEcoExperimentSettings.xml. Other code subscribes with addListener and can tie each
 * subscription to a Disposable. setEnableJavaPreview stores the flag, calls every listener on the
 * caller's thread and then records a trace event. The platform reads the whole object through
 * getState and restores it through loadState.
 */
package com.huawei.deveco.previewer.hos.experimental;

import com.huawei.deveco.previewer.hos.trace.HosTrace;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.xmlb.XmlSerializerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Configuration state
 */
@State(
    name = "com.huawei.deveco.previewer.hos.experimental.DevEcoExperimentSettingState",
    storages = @Storage("DevEcoExperimentSettings.xml")
)
public class DevEcoExperimentSettingState implements PersistentStateComponent<DevEcoExperimentSettingState> {
    /**
     * Defaults to false until a stored value is loaded or the setter is called.
     */
    private boolean isEnableJavaPreview = false;
    /**
     * Add and remove use the synchronized list's own lock, and setData locks the same list while
     * it iterates, which a synchronized list requires for safe iteration.
     */
    private final List<SourceListener> sourceListeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * Listener associated with data source
     */
    public interface SourceListener {
        /**
         * New data Callback method
         *
         * @param data data
         */
        void listen(boolean data);
    }

    /**
     * Add source listener
     *
     * @param listener listener
     * @param parent   parentdisposable
     */
    public void addListener(SourceListener listener, Disposable parent) {
        // Null listeners are dropped here, so setData never has to check for null.
        if (listener == null) {
            return;
        }
        sourceListeners.add(listener);
        // A live parent removes the listener when it is disposed. With no parent, or one already
        // disposed, the listener stays for the life of the service.
        if (parent != null && !Disposer.isDisposed(parent)) {
            Disposer.register(parent, () -> sourceListeners.remove(listener));
        }
    }

    /**
     * Distribute Status
     *
     * @param isData data value
     */
    private void setData(boolean isData) {
        // Listeners run in registration order while the lock is held, so an add or remove from
        // another thread waits until every listener has returned.
        synchronized (sourceListeners) {
            for (SourceListener listener : sourceListeners) {
                listener.listen(isData);
            }
        }
    }

    /**
     * One shared instance per application, created by the platform, which also restores its stored
     * state.
     */
    public static DevEcoExperimentSettingState getInstance() {
        return ApplicationManager.getApplication().getService(DevEcoExperimentSettingState.class);
    }

    public boolean isEnableJavaPreview() {
        return this.isEnableJavaPreview;
    }

    /**
     * Set java preview status
     *
     * @param isEnableJavaPreview java preview status
     */
    public void setEnableJavaPreview(boolean isEnableJavaPreview) {
        // The field is set before listeners run, so a listener that reads isEnableJavaPreview sees
        // the new value. Listeners and the trace fire even when the value is unchanged.
        this.isEnableJavaPreview = isEnableJavaPreview;
        setData(isEnableJavaPreview);
        HosTrace.traceCheckedJavaPreview(isEnableJavaPreview);
    }

    @Nullable
    @Override
    public DevEcoExperimentSettingState getState() {
        // The service itself is the serialized state bean.
        return this;
    }

    @Override
    public void loadState(@NotNull DevEcoExperimentSettingState state) {
        // Copies the loaded values into this instance instead of replacing it, so references to
        // the service from getInstance stay current.
        XmlSerializerUtil.copyBean(state, this);
    }
}
