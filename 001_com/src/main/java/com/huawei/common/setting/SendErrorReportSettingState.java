/*
 * Stores a single send-by-default flag, false by default, as an application service persisted to
 * ErrorReportSettings.xml. The platform serializes the instance returned by getState and passes
 * loaded values to loadState.
 */
package com.huawei.common.setting;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.util.xmlb.XmlSerializerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(name = "com.huawei.common.setting.SendErrorReportSettingState",
        storages = {@Storage("ErrorReportSettings.xml")})
public class SendErrorReportSettingState implements PersistentStateComponent<SendErrorReportSettingState> {
    private boolean sendByDefault = false;

    public static SendErrorReportSettingState getInstance() {
        return ApplicationManager.getApplication().getService(SendErrorReportSettingState.class);
    }

    public boolean isSendByDefault() {
        return sendByDefault;
    }

    public void setSendByDefault(boolean sendByDefault) {
        this.sendByDefault = sendByDefault;
    }

    @Nullable
    @Override
    public SendErrorReportSettingState getState() {
        return this;
    }

    @Override
    public void loadState(@NotNull SendErrorReportSettingState state) {
        // Copies loaded values into this instance instead of replacing it, so references obtained
        // earlier from getInstance see the loaded value.
        XmlSerializerUtil.copyBean(state, this);
    }

}
