package com.huawei.deveco.previewer.ohos.upload.setting;

import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.util.NlsContexts;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

/**
 * Configuration page interface
 */
public class SendErrorReportConfigurable implements Configurable {
    private SendErrorReportConfigPanel sendErrorReportConfigPanel;

    /**
     * Gets configuration page title.
     * This method has no arguments.
     *
     * @return config item name
     */
    @NlsContexts.ConfigurableName
    @Override
    public String getDisplayName() {
        return PreviewPrompt.message("setting.send.error.report");
    }

    /**
     * Creates a new Swing form that enables the user to configuration the plugin.
     * This method has no arguments.
     *
     * @return new form that is used to configure the plugin.
     */
    @Nullable
    @Override
    public JComponent createComponent() {
        // A new form is built each time the page opens, and disposeUIResources drops it again.
        sendErrorReportConfigPanel = new SendErrorReportConfigPanel();
        // Outside the CN region an empty panel is shown, but the form object still exists.
        // isModified, apply and reset keep working on the hidden check box.
        return sendErrorReportConfigPanel.getComponent();
    }

    /**
     * Checks if the settings have been modified.
     * This method has no arguments.
     *
     * @return true if the settings have been modified or false otherwise
     */
    @Override
    public boolean isModified() {
        // Before createComponent or after disposeUIResources there is no form, so nothing counts
        // as changed.
        if (sendErrorReportConfigPanel == null) {
            return false;
        }
        SendErrorReportSettingState sendErrorReportSettingState = SendErrorReportSettingState.getInstance();
        // The page is modified only when the check box differs from the stored flag.
        return sendErrorReportSettingState.isSendByDefault() != sendErrorReportConfigPanel.isSendByDefaultChecked();
    }

    /**
     * Stores settings to the persist store.
     * This method has no arguments and doesn't return anything.
     */
    @Override
    public void apply() {
        if (sendErrorReportConfigPanel != null) {
            SendErrorReportSettingState sendErrorReportSettingState = SendErrorReportSettingState.getInstance();
            sendErrorReportSettingState.setSendByDefault(sendErrorReportConfigPanel.isSendByDefaultChecked());
        }
    }

    /**
     * Loads settings into the form.
     * This method has no arguments and doesn't return anything.
     */
    @Override
    public void reset() {
        if (sendErrorReportConfigPanel != null) {
            SendErrorReportSettingState sendErrorReportSettingState = SendErrorReportSettingState.getInstance();
            sendErrorReportConfigPanel.setEnableJavaPreviewer(sendErrorReportSettingState.isSendByDefault());
        }
    }

    /**
     * Disposes the Swing components used for the plugin settings.
     * This method has no arguments and doesn't return anything.
     */
    @Override
    public void disposeUIResources() {
        // Clearing the form makes isModified, apply and reset do nothing until createComponent
        // runs again.
        sendErrorReportConfigPanel = null;
    }
}
