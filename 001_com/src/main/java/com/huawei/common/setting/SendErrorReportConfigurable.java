/*
 * Connects the error-report settings page to SendErrorReportSettingState. createComponent builds a
 * new SendErrorReportConfigPanel, reset loads the stored send-by-default flag into its checkbox,
 * isModified compares the two, and apply stores the checkbox value. While the panel is null,
 * before createComponent or after disposeUIResources, isModified returns false and apply and reset
 * do nothing.
 */
package com.huawei.common.setting;

import com.huawei.common.HarmonyCommonBundle;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.util.NlsContexts;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

public class SendErrorReportConfigurable implements Configurable {
    private SendErrorReportConfigPanel sendErrorReportConfigPanel;

    @Override
    public @NlsContexts.ConfigurableName String getDisplayName() {
        return HarmonyCommonBundle.message("setting.send.error.report");
    }

    @Override
    public @Nullable JComponent createComponent() {
        sendErrorReportConfigPanel = new SendErrorReportConfigPanel();
        return sendErrorReportConfigPanel.getComponent();
    }

    @Override
    public boolean isModified() {
        if (sendErrorReportConfigPanel == null) {
            return false;
        }
        SendErrorReportSettingState settings = SendErrorReportSettingState.getInstance();
        // Compares against the checkbox even when getComponent showed an empty panel outside CN;
        // reset and apply use the same hidden checkbox, so there the stored value round-trips
        // unchanged.
        return settings.isSendByDefault() != sendErrorReportConfigPanel.isSendByDefaultChecked();
    }

    @Override
    public void apply() {
        if (sendErrorReportConfigPanel != null) {
            SendErrorReportSettingState settings = SendErrorReportSettingState.getInstance();
            settings.setSendByDefault(sendErrorReportConfigPanel.isSendByDefaultChecked());
        }
    }

    @Override
    public void reset() {
        if (sendErrorReportConfigPanel != null) {
            SendErrorReportSettingState settings = SendErrorReportSettingState.getInstance();
            sendErrorReportConfigPanel.setEnableJavaPreviewer(settings.isSendByDefault());
        }
    }

    @Override
    public void disposeUIResources() {
        sendErrorReportConfigPanel = null;
    }

}
