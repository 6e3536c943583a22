package com.huawei.deveco.previewer.ohos.upload.setting;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.util.xmlb.XmlSerializerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Configuration item status management
 */
@State(
        name = "com.huawei.common.setting.SendErrorReportSettingState",
        storages = @Storage(value = "ErrorReportSettings.xml")
)
public class SendErrorReportSettingState implements PersistentStateComponent<SendErrorReportSettingState> {
    private boolean isSend = false;

    /**
     * Retrieves SendErrorReportSettingState instance from ApplicationManager.
     *
     * @return {@link com.huawei.deveco.previewer.ohos.upload.setting.SendErrorReportSettingState}
     */
    public static SendErrorReportSettingState getInstance() {
        // This is an application-level service, so one instance is shared by every project and
        // settings page.
        return ApplicationManager.getApplication().getService(SendErrorReportSettingState.class);
    }

    /**
     * Retrieves whether send error report by default.
     *
     * @return isSend
     */
    public boolean isSendByDefault() {
        return isSend;
    }

    /**
     * Sets error report "send by default" flag.
     *
     * @param isSend send error report flag
     */
    public void setSendByDefault(boolean isSend) {
        this.isSend = isSend;
    }

    /**
     * Returns the state to be persisted.
     * This method has no arguments.
     *
     * @return this state
     * @see SendErrorReportConfigurable#apply()
     */
    @Nullable
    @Override
    public SendErrorReportSettingState getState() {
        // Returning this lets the platform persist whatever the current flag holds when settings
        // are saved.
        return this;
    }

    /**
     * This method is called whenever the settings are loaded.
     *
     * @param state the state that is managed by this component.
     * @see SendErrorReportConfigurable#reset()
     */
    @Override
    public void loadState(@NotNull SendErrorReportSettingState state) {
        // Loaded values are copied into this instance, so the object returned by getInstance
        // reflects the stored file.
        XmlSerializerUtil.copyBean(state, this);
    }
}
