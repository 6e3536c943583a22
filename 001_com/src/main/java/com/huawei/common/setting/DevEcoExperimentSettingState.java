/*
 * Holds three application-level experiment flags, which the platform persists to
 * DevEcoExperimentSettings.xml through getState and loadState, plus a list of listeners told about
 * changes. Only setEnableJavaPreview notifies listeners, passing the new value; the other two
 * setters just store it. A listener registered with a live parent Disposable is removed from the
 * list when that parent is disposed. A listener added without a parent stays in the list for the
 * life of the service.
 */
package com.huawei.common.setting;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.xmlb.XmlSerializerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(name = "com.huawei.common.setting.DevEcoExperimentSettingState",
        storages = {@Storage("DevEcoExperimentSettings.xml")})
public class DevEcoExperimentSettingState implements PersistentStateComponent<DevEcoExperimentSettingState> {
    private boolean enableJavaPreview = false;
    private boolean enableEtsComponentPreview = false;
    private boolean enableHosArk = false;
    private final List<SourceListener> sourceListeners = new ArrayList<>();

    @Deprecated
    public void addListener(SourceListener listener) {
        // Passes a null parent, so this listener is never removed automatically.
        addListener(listener, null);
    }

    public void addListener(SourceListener listener, Disposable parent) {
        // Null listeners are ignored, so setData never calls through a null entry.
        if (listener == null) {
            return;
        }
        this.sourceListeners.add(listener);
        if (parent != null && !Disposer.isDisposed(parent) && !Disposer.isDisposed(parent)) {
            Disposer.register(parent, () -> this.sourceListeners.remove(listener));
        }
    }

    // Calls listeners in insertion order; the list permits duplicates, so a listener added twice
    // is called twice.
    private void setData(boolean data) {
        for (SourceListener listener : sourceListeners) {
            listener.listen(data);
        }
    }

    public static DevEcoExperimentSettingState getInstance() {
        return ApplicationManager.getApplication().getService(DevEcoExperimentSettingState.class);
    }

    public boolean isEnableJavaPreview() {
        return enableJavaPreview;
    }

    public void setEnableJavaPreview(boolean enableJavaPreview) {
        this.enableJavaPreview = enableJavaPreview;
        setData(enableJavaPreview);
    }

    public boolean isEnableEtsComponentPreview() {
        return enableEtsComponentPreview;
    }

    public void setEnableEtsComponentPreview(boolean enableEtsComponentPreview) {
        this.enableEtsComponentPreview = enableEtsComponentPreview;
    }

    public boolean isHosArk() {
        return enableHosArk;
    }

    public void setHosArk(boolean hosArk) {
        this.enableHosArk = hosArk;
    }

    @Nullable
    @Override
    public DevEcoExperimentSettingState getState() {
        return this;
    }

    @Override
    public void loadState(@NotNull DevEcoExperimentSettingState state) {
        // Copies the deserialized values onto this instance rather than replacing it, so
        // references obtained earlier from getInstance stay valid.
        XmlSerializerUtil.copyBean(state, this);
    }

    public interface SourceListener {
        void listen(boolean changedData);
    }
}
