/*
 * Binds the experiment settings page to the application-wide DevEcoExperimentSettingState.
 * createComponent builds a fresh panel, reset copies the stored Java-preview and
 * ETS-component-preview flags into it, isModified compares both flags, and apply writes both back.
 * While the panel is null, before createComponent or after disposeUIResources, isModified returns
 * false and apply and reset do nothing.
 */
package com.huawei.common.setting;

import com.huawei.common.HarmonyCommonBundle;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.util.NlsContexts;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

public class DevEcoExperimentConfigurable implements Configurable {
    /**
     * Held only between createComponent and disposeUIResources; each createComponent call replaces
     * any earlier panel with a new one.
     */
    private DevEcoExperimentConfigPanel settingsPanel;

    @Override
    public @NlsContexts.ConfigurableName String getDisplayName() {
        return HarmonyCommonBundle.message("configurable.java.previewer.settings.display.name");
    }

    @Override
    public @Nullable JComponent createComponent() {
        settingsPanel = new DevEcoExperimentConfigPanel();
        return settingsPanel.getComponent();
    }

    @Override
    public boolean isModified() {
        if (settingsPanel == null) {
            return false;
        }
        DevEcoExperimentSettingState settings = DevEcoExperimentSettingState.getInstance();
        // A difference in either flag enables Apply; the hosArk flag is neither compared nor
        // written, so this page leaves it unchanged.
        return settings.isEnableJavaPreview() != settingsPanel.isJavaPreviewSelected() ||
                settings.isEnableEtsComponentPreview() != settingsPanel.isEtsComponentPreviewSelected();
    }

    @Override
    public void apply() {
        if (settingsPanel != null) {
            DevEcoExperimentSettingState settings = DevEcoExperimentSettingState.getInstance();
            settings.setEnableJavaPreview(settingsPanel.isJavaPreviewSelected());
            settings.setEnableEtsComponentPreview(settingsPanel.isEtsComponentPreviewSelected());
        }
    }

    @Override
    public void reset() {
        if (settingsPanel != null) {
            DevEcoExperimentSettingState settings = DevEcoExperimentSettingState.getInstance();
            settingsPanel.setEnableJavaPreviewer(settings.isEnableJavaPreview());
            settingsPanel.setEnableEtsComponentPreview(settings.isEnableEtsComponentPreview());
        }
    }

    @Override
    public void disposeUIResources() {
        settingsPanel = null;
    }

}
